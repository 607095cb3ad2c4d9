// Stand-in for the IntelliJ Platform's PsiManager: the PSI of a project's files and folders.
package com.intellij.psi;

import com.intellij.host.psi.HostPsiProject;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PsiManager {
  public static @NotNull PsiManager getInstance(@NotNull Project project) {
    return HostPsiProject.getInstance(project).getPsiManager();
  }

  public abstract @NotNull Project getProject();

  public abstract @Nullable PsiFile findFile(@NotNull VirtualFile file);

  public abstract @Nullable PsiDirectory findDirectory(@NotNull VirtualFile file);

  public boolean areElementsEquivalent(@Nullable PsiElement element1, @Nullable PsiElement element2) {
    return element1 == element2 || element1 != null && element1.isEquivalentTo(element2);
  }

  public boolean isInProject(@NotNull PsiElement element) {
    PsiFile file = element instanceof PsiFile f ? f : element.getContainingFile();
    VirtualFile virtualFile = file == null ? null : file.getVirtualFile();
    // Here a plain path prefix under the base path decides, not the platform's check of the
    // project's content roots.
    return virtualFile != null && virtualFile.getPath().startsWith(getProject().getBasePath() + "/");
  }

  public abstract void addPsiTreeChangeListener(@NotNull PsiTreeChangeListener listener);

  public abstract void addPsiTreeChangeListener(@NotNull PsiTreeChangeListener listener, @NotNull Disposable parentDisposable);

  public abstract void removePsiTreeChangeListener(@NotNull PsiTreeChangeListener listener);

  public abstract void dropPsiCaches();

  public boolean isDisposed() {
    return getProject().isDisposed();
  }
}
