package com.intellij.jpb.action.creation.projection;

import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * New > DTO is a paid feature: without a licence the DTO dialog provider shows only the licence
 * message and gives no DTO dialog, so no DTO is written.
 */
class CreateDtoActionTest {
  @AfterEach
  void removeDialogHandler() {
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void withoutLicenceOnlyTheLicenceMessageShowsAndNoDtoIsWritten() {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/Product.java");
    List<String> shown = new ArrayList<>();
    List<Integer> heights = new ArrayList<>();
    DialogWrapper.setTestDialogHandler(dialog -> {
      shown.add(dialog.getClass().getSimpleName());
      heights.add(dialog.getContentPanel().getPreferredSize().height);
      return DialogWrapper.OK_EXIT_CODE;
    });

    assertTrue(Launcher.runAction(project, "JpbCreateDto", file, 0));

    assertEquals(List.of("MessageDialog"), shown);
    // the message takes the height of its text (a few lines at the width the dialog gives it)
    assertTrue(heights.get(0) > 30, heights.toString());
    assertFalse(Files.exists(Path.of(project.getBasePath(), "src/main/java/com/example/shop/ProductDto.java")));
  }

  /** Without a display and unanswered, the licence dialog prints its title and text, as the start shows it. */
  @Test
  void withoutADisplayTheLicenceDialogIsPrinted() {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/Product.java");
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try {
      assertTrue(Launcher.runAction(project, "JpbCreateDto", file, 0));
    }
    finally {
      System.setOut(out);
    }
    assertTrue(printed.toString().matches("(?s)Subscription Required: \\S.*"), printed.toString());
  }
}
