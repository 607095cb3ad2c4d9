/*
 * Finds the New submenu on the structure toolbar and updates each of its actions in a context that
 * holds only the sample project. It collects the texts of the enabled and visible actions and
 * checks that the three expected entries are among them.
 */
package com.intellij.jpb.ui.toolwindow.structure;

import com.intellij.jpb.SampleProject;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** The structure's toolbar: its New menu offers a DB connection, detected data sources and a persistence unit. */
class StructureToolbarTest {
  @Test
  void toolbarNewMenuOffersConnectionsAndUnits() {
    Project project = SampleProject.open();
    // A data context that answers only the project key and gives null for every other key.
    DataContext context = dataId -> CommonDataKeys.PROJECT.is(dataId) ? project : null;
    ActionGroup toolbar = (ActionGroup)ActionManager.getInstance().getAction("com.intellij.jpb.structure.toolbar");
    // The New submenu is the first group child whose template text is New; orElseThrow fails the
    // test if there is none.
    ActionGroup newGroup = Arrays.stream(toolbar.getChildren(null)).filter(ActionGroup.class::isInstance).map(ActionGroup.class::cast)
      .filter(group -> "New".equals(group.getTemplateText())).findFirst().orElseThrow();

    List<String> shown = new ArrayList<>();
    for (AnAction action : newGroup.getChildren(null)) {
      AnActionEvent event = AnActionEvent.createFromAnAction(action, "JpaStructureToolBar", context);
      // update must run before the presentation is read. Actions disabled or hidden for this
      // context are left out of the list.
      action.update(event);
      if (event.getPresentation().isEnabledAndVisible()) shown.add(event.getPresentation().getText());
    }
    // Other entries may also appear; the shown list is the failure message.
    assertTrue(shown.containsAll(List.of("DB Connection...", "Detect Data Sources...", "Persistence Unit...")), shown.toString());
  }
}
