/*
 * Runs the detect-data-source action from the structure toolbar of a fresh sample project. The
 * dialog handler records the store the dialog has selected and confirms it. A message-bus
 * subscriber collects the content of each notification. The test expects the application store to
 * be offered, one custom store with the sample's H2 URL, and exactly one creation notification.
 */
package com.intellij.jpb.action.creation.ds;

import com.intellij.jpa.jpb.model.backend.ds.DataSourceLoader;
import com.intellij.jpa.jpb.model.model.CustomDataStore;
import com.intellij.jpb.SampleProject;
import com.intellij.notification.Notification;
import com.intellij.notification.Notifications;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The data source of application.properties is offered from the structure toolbar and becomes a DB connection.
 */
class DetectDataSourceActionTest {
  @AfterEach
  void removeHandler() {
    // The handler is static, so it is cleared after each test.
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void detectedDataSourceBecomesAConnection() {
    Project project = SampleProject.open();
    List<String> offered = new ArrayList<>();
    DialogWrapper.setTestDialogHandler(dialog -> {
      // String.valueOf turns the selected store into text, giving "null" if none is selected; the
      // expected value is application.
      offered.add(String.valueOf(((DetectDataSourceDialog)dialog).getSelectedDataStore()));
      return DialogWrapper.OK_EXIT_CODE;
    });
    List<String> notes = new ArrayList<>();
    // The subscription is made before the action runs, so the creation notification is captured.
    project.getMessageBus().connect().subscribe(Notifications.TOPIC, (Notification n) -> notes.add(n.getContent()));

    assertTrue(ActionToolbar.perform(ActionManager.getInstance().getAction("com.intellij.jpb.action.creation.ds.DetectDataSourceAction"),
                                     "JpaStructureToolBar", id -> CommonDataKeys.PROJECT.getName().equals(id) ? project : null));

    assertEquals(List.of("application"), offered);
    List<CustomDataStore> stores = DataSourceLoader.getInstance(project).getCustomDataStores();
    assertEquals(1, stores.size());
    assertEquals("jdbc:h2:file:./data/shop", stores.get(0).getDbProperties().getUrl());
    // Exactly one notification may be published, and its text must name the new connection.
    assertEquals(List.of("DB connection application has been created"), notes);
  }
}
