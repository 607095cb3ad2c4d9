/*
 * An action that defers its update, run and update thread to the action registered under actionId,
 * looked up again on each call. It lets that action set enabled and visible, then restores its own
 * text and icon. With nothing registered under the id, the button is hidden, does nothing and
 * updates on the background thread.
 */
package com.intellij.jpa.jpb.model.core.enp;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A button of an editor header that runs a registered action, by its id, with the header's own
 * text and icon. It is shown while the registered action is available there.
 */
public class EditorHeaderDelegateAction extends AnAction {
  private final String actionId;

  public EditorHeaderDelegateAction(@NotNull String actionId, @NotNull String text, @Nullable Icon icon) {
    super(text, null, icon);
    this.actionId = actionId;
  }

  public @NotNull String getActionId() {
    return actionId;
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    AnAction delegate = getDelegate();
    Presentation presentation = e.getPresentation();
    if (delegate == null) {
      presentation.setEnabledAndVisible(false);
      return;
    }
    // The delegate updates the same presentation and may change its text and icon too. The next
    // two lines must follow this call so the header's own text and icon win.
    delegate.update(e);
    presentation.setText(getTemplatePresentation().getText());
    presentation.setIcon(getTemplatePresentation().getIcon());
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    AnAction delegate = getDelegate();
    if (delegate != null) delegate.actionPerformed(e);
  }

  @Override
  public @NotNull ActionUpdateThread getActionUpdateThread() {
    AnAction delegate = getDelegate();
    return delegate != null ? delegate.getActionUpdateThread() : ActionUpdateThread.BGT;
  }

  private @Nullable AnAction getDelegate() {
    return ActionManager.getInstance().getAction(actionId);
  }
}
