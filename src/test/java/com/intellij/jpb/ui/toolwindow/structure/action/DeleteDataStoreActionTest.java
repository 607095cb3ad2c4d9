/*
 * Registers one detected data store as a connection and takes its node from the DB connections
 * section. It runs the delete action with a data context that holds the project and that node. It
 * then checks that no custom connection is left and that the action shares the platform Delete
 * action's shortcuts.
 */
package com.intellij.jpb.ui.toolwindow.structure.action;

import com.intellij.jpa.jpb.model.action.StructureKeys;
import com.intellij.jpa.jpb.model.backend.ds.DataSourceLoader;
import com.intellij.jpa.jpb.model.service.DataStoreManagerExtension;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.ui.toolwindow.structure.node2.DbConnectionSection;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.IdeActions;
import com.intellij.openapi.project.Project;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Delete on a DB connection's node in the structure removes the connection; the action takes the Delete shortcut.
 */
class DeleteDataStoreActionTest {
  @Test
  void deleteRemovesTheSelectedConnection() {
    Project project = SampleProject.open();
    // Turns the first detected data store into a custom connection, so there is one to delete;
    // get(0) throws if the sample detects none.
    DataStoreManagerExtension.getInstance().createDataStore(project, DataSourceLoader.getInstance(project).getDetectedDataStores().get(0));
    Object node = new DbConnectionSection(project).getChildren().iterator().next();
    AnAction action = ActionManager.getInstance().getAction("JpbDeleteDataStore");

    // Keys are matched by name: the project and the structure node are answered, and everything
    // else gets null.
    assertTrue(ActionToolbar.perform(action, "JpaStructure", dataId ->
      CommonDataKeys.PROJECT.getName().equals(dataId) ? project : StructureKeys.STRUCTURE_NODE.getName().equals(dataId) ? node : null));

    // Only one connection was created, so an empty list shows it was removed.
    assertTrue(DataSourceLoader.getInstance(project).getCustomDataStores().isEmpty());
    // assertSame requires the very same shortcut set object, not just equal shortcuts.
    assertSame(ActionManager.getInstance().getAction(IdeActions.ACTION_DELETE).getShortcutSet(), action.getShortcutSet());
  }
}
