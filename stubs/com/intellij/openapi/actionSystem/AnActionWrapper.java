// Stand-in for the IntelliJ Platform's AnActionWrapper: an action that shows and runs as the action it wraps.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;

public class AnActionWrapper extends AnAction {
  private final AnAction delegate;

  public AnActionWrapper(@NotNull AnAction action) {
    super(action.getTemplatePresentation().getText(), action.getTemplatePresentation().getDescription(), action.getTemplatePresentation().getIcon());
    delegate = action;
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    delegate.actionPerformed(e);
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    delegate.update(e);
  }
}
