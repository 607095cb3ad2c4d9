/*
 * Checks that the tool-window gear action opens a settings dialog holding only the Designers page.
 * A test dialog handler records the dialog's configurables and cancels it. The action is run on
 * the structure toolbar with a data context that supplies nothing but the project.
 */
package com.intellij.jpb.action;

import com.intellij.jpb.SampleProject;
import com.intellij.jpb.ui.settings.JpaDesignersConfigurable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.newEditor.SettingsDialog;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The gear action of the JPA tool windows opens the Designers settings page.
 */
class ConfigureToolWindowActionTest {
  @AfterEach
  void removeDialogHandler() {
    // The handler is static, so it is cleared after each test to keep a later test from inheriting
    // this one's capture.
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void gearOpensTheDesignersSettings() {
    Project project = SampleProject.open();
    List<Configurable> shown = new ArrayList<>();
    DialogWrapper.setTestDialogHandler(dialog -> {
      shown.addAll(((SettingsDialog)dialog).getConfigurables());
      return DialogWrapper.CANCEL_EXIT_CODE;
    });

    // The data provider answers only the project key and returns null for every other key.
    assertTrue(ActionToolbar.perform(ActionManager.getInstance().getAction("com.intellij.jpb.action.ConfigureToolWindowAction"),
                                     "JpaStructureToolBar", dataId -> CommonDataKeys.PROJECT.is(dataId) ? project : null));

    // Exactly one configurable must be shown, and it must be the Designers page.
    assertEquals(1, shown.size());
    assertEquals(JpaDesignersConfigurable.class, shown.get(0).getClass());
  }
}
