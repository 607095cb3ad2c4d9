// Stand-in for the IntelliJ Platform's BaseGenerateAction: a Generate action for the class at the caret.
package com.intellij.codeInsight.generation.actions;

import com.intellij.codeInsight.CodeInsightActionHandler;
import com.intellij.codeInsight.actions.CodeInsightAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Unlike the IntelliJ Platform class, getTargetClass here does not turn a synthetic class into
 * null.
 */
public class BaseGenerateAction extends CodeInsightAction {
  private final CodeInsightActionHandler handler;

  protected BaseGenerateAction(@NotNull CodeInsightActionHandler handler) {
    this.handler = handler;
  }

  @Override
  protected final @NotNull CodeInsightActionHandler getHandler() {
    return handler;
  }

  /** The class the caret is in. */
  protected @Nullable PsiClass getTargetClass(@NotNull Editor editor, @NotNull PsiFile file) {
    PsiElement element = file.findElementAt(editor.getCaretModel().getOffset());
    return element == null ? null : PsiTreeUtil.getParentOfType(element, PsiClass.class, false);
  }

  @Override
  protected boolean isValidForFile(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
    PsiClass targetClass = getTargetClass(editor, file);
    return targetClass != null && isValidForClass(targetClass);
  }

  protected boolean isValidForClass(@NotNull PsiClass targetClass) {
    return true;
  }
}
