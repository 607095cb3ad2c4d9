// Stand-in for the IntelliJ Platform's CodeInsightAction: an editor action available where isValidForFile
// says; performing it runs its handler (in a write command when the handler asks for one).
package com.intellij.codeInsight.actions;

import com.intellij.codeInsight.CodeInsightActionHandler;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CodeInsightAction extends AnAction {
  protected abstract @NotNull CodeInsightActionHandler getHandler();

  protected boolean isValidForFile(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
    return true;
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    Project project = e.getData(CommonDataKeys.PROJECT);
    Editor editor = e.getData(CommonDataKeys.EDITOR);
    PsiFile file = psiFile(project, editor);
    e.getPresentation().setEnabledAndVisible(file != null && isValidForFile(project, editor, file));
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    Project project = e.getData(CommonDataKeys.PROJECT);
    Editor editor = e.getData(CommonDataKeys.EDITOR);
    PsiFile file = psiFile(project, editor);
    if (file == null) return;
    CodeInsightActionHandler handler = getHandler();
    // Unlike the platform's action, this stub does not first check that the document and file may
    // be changed, and a handler that skips the write action runs outside any command.
    if (handler.startInWriteAction()) WriteCommandAction.runWriteCommandAction(project, () -> handler.invoke(project, editor, file));
    else handler.invoke(project, editor, file);
  }

  private static @Nullable PsiFile psiFile(@Nullable Project project, @Nullable Editor editor) {
    if (project == null || editor == null) return null;
    return PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
  }
}
