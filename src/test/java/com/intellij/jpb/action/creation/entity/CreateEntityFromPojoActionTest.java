/*
 * Runs the entity-from-POJO action on CustomerDto.java with a handler that records the simple
 * class name of every dialog shown and confirms it. The test expects exactly one dialog, a
 * MessageDialog, and the same number of entries in the package directory before and after the run.
 */
package com.intellij.jpb.action.creation.entity;

import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * New > Entity from POJO is a paid feature: without a licence only the licence message shows, the
 * creation dialog never opens and no class is written.
 */
class CreateEntityFromPojoActionTest {
  @AfterEach
  void removeDialogHandler() {
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void withoutLicenceOnlyTheLicenceMessageShowsAndNothingIsWritten() {
    Project project = SampleProject.open();
    VirtualFile dir = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop");
    // Counting the directory's children before the run catches any new file the action might write
    // there.
    int filesBefore = dir.getChildren().length;
    List<String> shown = new ArrayList<>();
    DialogWrapper.setTestDialogHandler(dialog -> {
      shown.add(dialog.getClass().getSimpleName());
      return DialogWrapper.OK_EXIT_CODE;
    });

    assertTrue(Launcher.runAction(project, "JpbCreateEntityFromPojo", dir.findChild("CustomerDto.java"), 0));

    // The list must hold exactly this one entry, so a second dialog of any kind fails the test.
    assertEquals(List.of("MessageDialog"), shown);
    assertEquals(filesBefore, dir.getChildren().length);
  }
}
