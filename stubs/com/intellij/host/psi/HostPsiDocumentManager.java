// Part of the stand-in host (no platform counterpart by this name): the PsiDocumentManager. The PSI of a file
// takes in its document's changes whenever it is next read, so every document is always committed.
package com.intellij.host.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.PsiJavaFileImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HostPsiDocumentManager extends PsiDocumentManager {
  private final Project project;

  HostPsiDocumentManager(Project project) {
    this.project = project;
  }

  @Override
  public @Nullable PsiFile getPsiFile(@NotNull Document document) {
    VirtualFile file = HostDocuments.getInstance().getFile(document);
    return file == null ? null : PsiManager.getInstance(project).findFile(file);
  }

  /**
   * This may create and return a PSI file. On the platform, only an already cached file is
   * returned.
   */
  @Override
  public @Nullable PsiFile getCachedPsiFile(@NotNull Document document) {
    return getPsiFile(document);
  }

  @Override
  public @Nullable Document getDocument(@NotNull PsiFile file) {
    return file instanceof HostFile hostFile ? hostFile.getDocument() : null;
  }

  @Override
  public @Nullable Document getCachedDocument(@NotNull PsiFile file) {
    return getDocument(file);
  }

  /**
   * Does nothing here. Unlike commitDocument below, it does not sync any Java or Kotlin file.
   */
  @Override
  public void commitAllDocuments() {
  }

  @Override
  public void commitDocument(@NotNull Document document) {
    PsiFile file = getPsiFile(document);
    if (file instanceof PsiJavaFileImpl javaFile) javaFile.sync();
    else if (file instanceof org.jetbrains.kotlin.psi.KtFile ktFile) ktFile.sync();
  }

  @Override
  public boolean isCommitted(@NotNull Document document) {
    return true;
  }

  @Override
  public boolean isUncommited(@NotNull Document document) {
    return false;
  }

  @Override
  public boolean hasUncommitedDocuments() {
    return false;
  }

  @Override
  public void doPostponedOperationsAndUnblockDocument(@NotNull Document document) {
  }

  @Override
  public void performForCommittedDocument(@NotNull Document document, @NotNull Runnable action) {
    action.run();
  }

  @Override
  public void performWhenAllCommitted(@NotNull Runnable action) {
    action.run();
  }

  @Override
  public boolean commitAllDocumentsUnderProgress() {
    return true;
  }
}
