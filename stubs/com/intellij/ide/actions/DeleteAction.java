// Stand-in for the IntelliJ Platform's Delete action ($Delete, on the Delete key): deletes the selected PSI element
// in a write command.
package com.intellij.ide.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.CustomShortcutSet;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.psi.PsiElement;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.jetbrains.annotations.NotNull;

/**
 * Unlike the platform's Delete action, which asks for confirmation and handles several selected
 * elements, this deletes the single PSI_ELEMENT at once.
 */
public final class DeleteAction extends AnAction {
  public DeleteAction() {
    super("Delete");
    setShortcutSet(new CustomShortcutSet(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0)));
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    PsiElement element = e.getData(CommonDataKeys.PSI_ELEMENT);
    e.getPresentation().setEnabledAndVisible(e.getProject() != null && element != null && element.isWritable());
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    PsiElement element = e.getData(CommonDataKeys.PSI_ELEMENT);
    if (e.getProject() == null || element == null) return;
    WriteCommandAction.runWriteCommandAction(e.getProject(), element::delete);
  }
}
