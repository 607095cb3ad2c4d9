/*
 * Action group that shows itself only in a JPA project outside dumb mode, with doUpdate as the
 * hook that subclasses override to decide visibility once those checks pass.
 */
package com.intellij.jpb.action;

import com.intellij.jpa.jpb.model.util.JpaUtils;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsActions;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JpaDefaultActionGroup extends DefaultActionGroup {

  @Override
  public @NotNull ActionUpdateThread getActionUpdateThread() {
    // BGT makes the platform call update on a background thread, so update and any doUpdate
    // override must not touch Swing components directly.
    return ActionUpdateThread.BGT;
  }

  public JpaDefaultActionGroup() { }

  public JpaDefaultActionGroup(@Nullable @NlsActions.ActionText String shortName, boolean popup) {
    super(shortName, popup);
  }

  public void update(@NotNull AnActionEvent e) {
    var project = e.getProject();
    // With no project the presentation is left unchanged, neither shown nor hidden by this method.
    if (project == null) return;

    // The && short-circuits, so JpaUtils.isJpaProject is consulted only outside dumb mode, while
    // indexes are available; null is passed as its second argument.
    if (!DumbService.isDumb(project) && JpaUtils.isJpaProject(project, null)) {
      doUpdate(e, project);
    }
    else {
      e.getPresentation().setEnabledAndVisible(false);
    }
  }

  /**
   * Default hook: shows and enables the group and hides it when it has no children; a subclass
   * that overrides this takes over the whole visibility decision.
   */
  public void doUpdate(@NotNull AnActionEvent e, @NotNull Project project) {
    e.getPresentation().setEnabledAndVisible(true);
    e.getPresentation().setHideGroupIfEmpty(true);
  }
}
