// Stand-in for the IntelliJ Platform's CompletionParameters: where completion was asked for. The position
// is the leaf at the caret in a copy of the file where a dummy identifier was typed at the caret; the
// original position is the leaf before the caret in the file itself.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CompletionParameters {
  private final PsiElement position;
  private final PsiElement originalPosition;
  private final PsiFile originalFile;
  private final Editor editor;
  private final int offset;
  private final CompletionType completionType;
  private final int invocationCount;

  public CompletionParameters(@NotNull PsiElement position, @Nullable PsiElement originalPosition, @NotNull PsiFile originalFile,
                              @NotNull Editor editor, int offset, @NotNull CompletionType completionType, int invocationCount) {
    this.position = position;
    this.originalPosition = originalPosition;
    this.originalFile = originalFile;
    this.editor = editor;
    this.offset = offset;
    this.completionType = completionType;
    this.invocationCount = invocationCount;
  }

  public @NotNull PsiElement getPosition() {
    return position;
  }

  public @Nullable PsiElement getOriginalPosition() {
    return originalPosition;
  }

  public @NotNull PsiFile getOriginalFile() {
    return originalFile;
  }

  public @NotNull Editor getEditor() {
    return editor;
  }

  public int getOffset() {
    return offset;
  }

  public @NotNull CompletionType getCompletionType() {
    return completionType;
  }

  public int getInvocationCount() {
    return invocationCount;
  }

  /** Completion asked for a second time in a row (the second stroke of the shortcut). */
  public boolean isExtendedCompletion() {
    return completionType == CompletionType.BASIC && invocationCount >= 2;
  }
}
