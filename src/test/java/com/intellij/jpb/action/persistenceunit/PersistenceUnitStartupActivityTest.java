/*
 * Checks what opening the sample project leaves behind: the default unit flagged as initialized,
 * accessor renaming switched off in the refactoring settings, and an initialization notification.
 * It then performs the notification's first action with a data context that holds the project and
 * the notification. It fills the packages text area in the dialog that opens and reads the new
 * packages back from the default persistence unit.
 */
package com.intellij.jpb.action.persistenceunit;

import com.intellij.jpa.jpb.model.backend.persistenceunit.PersistenceUnitLoader;
import com.intellij.jpa.jpb.model.config.JpaBuddyIdeaProjectConfig;
import com.intellij.jpb.SampleProject;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationsManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.refactoring.JavaRefactoringSettings;

import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Opening a JPA project sets up its default persistence unit once and offers to change it from the notification.
 */
class PersistenceUnitStartupActivityTest {
  @AfterEach
  void removeHandler() {
    // Resetting the static handler keeps it from answering dialogs in other tests.
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void openingTheProjectInitializesTheDefaultUnit() {
    Project project = SampleProject.open();

    assertTrue(JpaBuddyIdeaProjectConfig.Companion.getInstance(project).getDefaultUnitInitialized());
    assertFalse(JavaRefactoringSettings.getInstance().isRenameAccessors());
    // orElseThrow fails the test unless a notification with exactly this content is registered for
    // the project.
    Notification notification = Arrays.stream(NotificationsManager.getNotificationsManager().getNotificationsOfType(Notification.class, project))
      .filter(n -> n.getContent().equals("Persistence unit has been initialized")).findFirst().orElseThrow();
    // The first action is taken as Change Settings, and the next assertion checks its text.
    AnAction changeSettings = notification.getActions().get(0);
    assertEquals("Change Settings", changeSettings.getTemplateText());

    DialogWrapper.setTestDialogHandler(dialog -> {
      // The text has one package per line. The two lines are expected back as two entries of the
      // default unit's packages, in the same order.
      area(dialog.getContentPanel(), "packages").setText("com.example.shop\ncom.example.billing");
      return DialogWrapper.OK_EXIT_CODE;
    });
    // Every data key other than the project and the notification resolves to null.
    assertTrue(ActionToolbar.perform(changeSettings, "Notification", dataId ->
      CommonDataKeys.PROJECT.getName().equals(dataId) ? project : Notification.KEY.getName().equals(dataId) ? notification : null));

    assertEquals(List.of("com.example.shop", "com.example.billing"),
                 PersistenceUnitLoader.getInstance(project).getDefaultPersistenceUnit().getPackages());
  }

  /**
   * Searches the component tree depth first for a JTextArea with the given component name and
   * throws AssertionError when none matches.
   */
  private static JTextArea area(Container root, String name) {
    for (Component child : root.getComponents()) {
      if (child instanceof JTextArea text && name.equals(child.getName())) return text;
      // Subtrees are searched through areaOrNull, so a miss in one child yields null and the loop
      // continues with the next child.
      JTextArea found = child instanceof Container container ? areaOrNull(container, name) : null;
      if (found != null) return found;
    }
    throw new AssertionError("No field " + name);
  }

  /**
   * Turns the AssertionError from area into null so the caller can keep searching.
   */
  private static JTextArea areaOrNull(Container root, String name) {
    try {
      return area(root, name);
    }
    catch (AssertionError e) {
      return null;
    }
  }
}
