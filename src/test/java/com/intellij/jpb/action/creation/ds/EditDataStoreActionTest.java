package com.intellij.jpb.action.creation.ds;

import com.intellij.jpa.jpb.model.action.StructureKeys;
import com.intellij.jpa.jpb.model.backend.ds.DataSourceLoader;
import com.intellij.jpa.jpb.model.service.DataStoreManagerExtension;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.ui.toolwindow.structure.node2.DbConnectionSection;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.Project;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Editing a connection's node in the structure reads the connection again from its Spring configuration.
 */
class EditDataStoreActionTest {
  @Test
  void editReadsTheChangedConfiguration() throws Exception {
    Project project = SampleProject.open();
    DataStoreManagerExtension.getInstance().createDataStore(project);
    Object node = new DbConnectionSection(project).getChildren().iterator().next();
    Path properties = Path.of(project.getBasePath(), "src/main/resources/application.properties");
    Files.writeString(properties, Files.readString(properties).replace("localhost:5432/shop", "localhost:5433/sales"));

    assertTrue(ActionToolbar.perform(ActionManager.getInstance().getAction("com.intellij.jpb.editCustomDataSource"), "JpaStructure", dataId ->
      CommonDataKeys.PROJECT.getName().equals(dataId) ? project : StructureKeys.STRUCTURE_NODE.getName().equals(dataId) ? node : null));

    assertEquals("jdbc:postgresql://localhost:5433/sales",
                 DataSourceLoader.getInstance(project).getCustomDataStores().get(0).getDbProperties().getUrl());
  }
}
