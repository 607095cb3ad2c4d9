/*
 * Builds an event for the registered action by hand, checks that update enables and shows it, and
 * then runs it. Each DialogWrapper dialog is recorded by class name and answered with OK, and the
 * entity file's bytes must still match what was read first.
 */
package com.intellij.jpb.action.creation.projection;

import com.intellij.jpb.SampleProject;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * "Add Attributes from DTO" is offered on an entity file of a JPA project; it is a paid feature, so without a licence
 * only the licence message shows and the entity stays as it was.
 */
class AddAttributesFromDtoActionTest {
  @AfterEach
  void removeDialogHandler() {
    // The handler is static, so it is reset to keep it from answering dialogs in later tests.
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void offeredOnAnEntityButWithoutLicenceTheEntityStays() throws Exception {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/Customer.java");
    String before = new String(file.contentsToByteArray());
    // Only the project and Customer's PSI file are supplied, and every other data key answers
    // null.
    DataContext context = dataId -> {
      if (dataId.equals(CommonDataKeys.PROJECT.getName())) return project;
      if (dataId.equals(CommonDataKeys.PSI_FILE.getName())) return PsiManager.getInstance(project).findFile(file);
      return null;
    };
    AnAction action = ActionManager.getInstance().getAction("JpbAddAttributesFromPojo");
    AnActionEvent event = AnActionEvent.createFromAnAction(action, ActionPlaces.POPUP, context);
    List<String> shown = new ArrayList<>();
    DialogWrapper.setTestDialogHandler(dialog -> {
      shown.add(dialog.getClass().getSimpleName());
      return DialogWrapper.OK_EXIT_CODE;
    });

    // update has to run first, because it sets the presentation that the next line reads.
    action.update(event);
    assertTrue(event.getPresentation().isEnabledAndVisible());
    action.actionPerformed(event);

    // Exactly one MessageDialog and no other dialog, so no further dialog such as a DTO picker was
    // opened.
    assertEquals(List.of("MessageDialog"), shown);
    assertEquals(before, new String(file.contentsToByteArray()));
  }
}
