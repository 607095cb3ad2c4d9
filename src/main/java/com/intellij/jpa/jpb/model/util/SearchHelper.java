package com.intellij.jpa.jpb.model.util;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Finds classes, files and package directories of the project's source roots.
 */
@Service(Service.Level.PROJECT)
public final class SearchHelper {
  private final Project project;

  public SearchHelper(@NotNull Project project) {
    this.project = project;
  }

  public static @NotNull SearchHelper getInstance(@NotNull Project project) {
    return project.getService(SearchHelper.class);
  }

  /** The class of that qualified name in the project or its libraries. */
  public @Nullable PsiClass findClass(@Nullable String fqn) {
    if (StringUtil.isEmpty(fqn)) return null;
    return EntityUtil.ra(() -> JavaPsiFacade.getInstance(project).findClass(fqn, GlobalSearchScope.allScope(project)));
  }

  /** The directory at the relative path ("com/example/model") under a source root, within the scope. */
  public @Nullable PsiDirectory findDirectory(@NotNull String relativePath, @NotNull GlobalSearchScope scope) {
    return EntityUtil.ra(() -> {
      for (VirtualFile root : ProjectRootManager.getInstance(project).getContentSourceRoots()) {
        VirtualFile directory = relativePath.isEmpty() ? root : root.findFileByRelativePath(relativePath);
        if (directory != null && directory.isDirectory() && scope.contains(directory)) {
          return PsiManager.getInstance(project).findDirectory(directory);
        }
      }
      return null;
    });
  }

  /** The first file of that name in the scope, if it is of the given kind. */
  public <T extends PsiFile> @Nullable T findFile(@NotNull String name, @NotNull Class<T> kind, @NotNull GlobalSearchScope scope) {
    return EntityUtil.ra(() -> {
      for (VirtualFile file : sourceFiles(scope)) {
        if (!file.getName().equals(name)) continue;
        PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
        if (kind.isInstance(psiFile)) return kind.cast(psiFile);
      }
      return null;
    });
  }

  /** The files whose name without extension is one of the names and whose extension is one of the extensions. */
  public @NotNull Collection<VirtualFile> findFilesByName(@NotNull Set<String> names, @NotNull Set<String> extensions, @NotNull GlobalSearchScope scope) {
    List<VirtualFile> result = new ArrayList<>();
    for (VirtualFile file : sourceFiles(scope)) {
      if (names.contains(file.getNameWithoutExtension()) && extensions.contains(file.getExtension())) result.add(file);
    }
    return result;
  }

  private List<VirtualFile> sourceFiles(GlobalSearchScope scope) {
    List<VirtualFile> result = new ArrayList<>();
    for (VirtualFile root : ProjectRootManager.getInstance(project).getContentSourceRoots()) {
      collect(root, scope, result);
    }
    return result;
  }

  private static void collect(VirtualFile file, GlobalSearchScope scope, List<VirtualFile> result) {
    if (file.isDirectory()) {
      for (VirtualFile child : file.getChildren()) collect(child, scope, result);
    }
    else if (scope.contains(file)) {
      result.add(file);
    }
  }
}
