package com.intellij.jpb.action.creation.ds;

import com.intellij.jpa.jpb.model.action.StructureKeys;
import com.intellij.jpa.jpb.model.backend.ds.DataSourceLoader;
import com.intellij.jpa.jpb.model.model.CustomDataStore;
import com.intellij.jpa.jpb.model.service.DataStoreManagerExtension;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.ui.toolwindow.structure.node2.DbConnectionSection;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Editing a connection's node in the structure changes the connection in place.
 */
class EditDataStoreActionTest {
  @AfterEach
  void removeHandler() {
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void editChangesTheConnection() {
    Project project = SampleProject.open();
    CustomDataStore detected = DataSourceLoader.getInstance(project).getDetectedDataStores().get(0);
    DataStoreManagerExtension.getInstance().createDataStore(project, detected);
    Object node = new DbConnectionSection(project).getChildren().iterator().next();
    DialogWrapper.setTestDialogHandler(dialog -> {
      CreateCustomDsActionTest.field(dialog.getContentPanel(), "url").setText("jdbc:postgresql://localhost:5433/sales");
      return DialogWrapper.OK_EXIT_CODE;
    });

    assertTrue(ActionToolbar.perform(ActionManager.getInstance().getAction("com.intellij.jpb.editCustomDataSource"), "JpaStructure", dataId ->
      CommonDataKeys.PROJECT.getName().equals(dataId) ? project : StructureKeys.STRUCTURE_NODE.getName().equals(dataId) ? node : null));

    CustomDataStore edited = DataSourceLoader.getInstance(project).getCustomDataStores().get(0);
    assertEquals(detected.getId(), edited.getId());
    assertEquals("jdbc:postgresql://localhost:5433/sales", edited.getDbProperties().getUrl());
  }
}
