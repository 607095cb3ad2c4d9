/*
 * Group that is shown only in the project tree, the main menu and the weighing popup, and only
 * after the base JPA and dumb-mode checks have passed.
 */
package com.intellij.jpb.action;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public class ProjectTreeActionsGroup extends JpaDefaultActionGroup {
  @Override
  public void doUpdate(@NotNull AnActionEvent e, @NotNull Project project) {
    // Overrides doUpdate without calling super, so the base class's hide-when-empty setting is not
    // applied to this group.
    var place = HActionUtil.getActionPlace(e);
    var visible = place == ActionPlace.PROJECT_TREE ||
                  place == ActionPlace.MAIN_MENU ||
                  place == ActionPlace.WEIGHING_POPUP;
    e.getPresentation().setEnabledAndVisible(visible);
  }

}
