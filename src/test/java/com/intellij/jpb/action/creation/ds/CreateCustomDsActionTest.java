package com.intellij.jpb.action.creation.ds;

import com.intellij.jpa.jpb.model.backend.ds.DataSourceLoader;
import com.intellij.jpa.jpb.model.model.CustomDataStore;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * "DB Connection" on the structure toolbar adds the project's connection once.
 */
class CreateCustomDsActionTest {
  @Test
  void toolbarActionAddsTheConnectionOnce() {
    Project project = SampleProject.open();
    String id = "com.intellij.jpb.action.creation.ds.CreateCustomDsAction";

    assertFalse(ActionToolbar.perform(ActionManager.getInstance().getAction(id), "MainMenu", dataId -> projectOnly(project, dataId)));
    assertTrue(ActionToolbar.perform(ActionManager.getInstance().getAction(id), "JpaStructureToolBar", dataId -> projectOnly(project, dataId)));
    assertTrue(ActionToolbar.perform(ActionManager.getInstance().getAction(id), "JpaStructureToolBar", dataId -> projectOnly(project, dataId)));

    List<CustomDataStore> stores = DataSourceLoader.getInstance(project).getCustomDataStores();
    assertEquals(1, stores.size());
    assertEquals("application", stores.get(0).getName());
    assertEquals("POSTGRESQL", stores.get(0).getDbProperties().getType().getId());
  }

  private static Object projectOnly(Project project, String dataId) {
    return CommonDataKeys.PROJECT.getName().equals(dataId) ? project : null;
  }
}
