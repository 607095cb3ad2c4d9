// Stand-in for the IntelliJ Platform's PsiDocumentManager: links a file's PSI to its Document. Here PSI changes
// go to the document (and the disk) at once; documents changed by hand are reparsed on commit.
package com.intellij.psi;

import com.intellij.host.psi.HostPsiProject;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PsiDocumentManager {
  public static PsiDocumentManager getInstance(@NotNull Project project) {
    return HostPsiProject.getInstance(project).getDocumentManager();
  }

  public abstract @Nullable PsiFile getPsiFile(@NotNull Document document);

  public abstract @Nullable PsiFile getCachedPsiFile(@NotNull Document document);

  public abstract @Nullable Document getDocument(@NotNull PsiFile file);

  public abstract @Nullable Document getCachedDocument(@NotNull PsiFile file);

  public abstract void commitAllDocuments();

  public abstract void commitDocument(@NotNull Document document);

  public abstract boolean isCommitted(@NotNull Document document);

  public abstract boolean isUncommited(@NotNull Document document);

  public abstract boolean hasUncommitedDocuments();

  public abstract void doPostponedOperationsAndUnblockDocument(@NotNull Document document);

  public abstract void performForCommittedDocument(@NotNull Document document, @NotNull Runnable action);

  public abstract void performWhenAllCommitted(@NotNull Runnable action);

  public abstract boolean commitAllDocumentsUnderProgress();

  public @Nullable PsiElement findElementAt(@NotNull Document document, int offset) {
    PsiFile file = getPsiFile(document);
    return file == null ? null : file.findElementAt(offset);
  }
}
