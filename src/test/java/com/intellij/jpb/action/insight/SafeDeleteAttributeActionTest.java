/*
 * Runs the safe-delete actions on sample project sources and answers every confirmation with Yes.
 * One test deletes the email field of Customer and expects exactly one question. The other deletes
 * the Parcel class and expects its file to be gone from disk. Messages holds the test handler
 * statically, so it is cleared after each test.
 */
package com.intellij.jpb.action.insight;

import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SafeDeleteAttributeActionTest {
  @AfterEach
  void removeHandler() {
    // Clearing the static handler keeps the automatic Yes from answering messages in later tests.
    Messages.setTestDialogHandler(null);
  }

  @Test
  void usedAttributeIsDeletedAfterConfirmation() throws Exception {
    Project project = SampleProject.open();
    String path = "src/main/java/com/example/shop/Customer.java";
    VirtualFile file = project.getBaseDir().findFileByRelativePath(path);
    String before = new String(file.contentsToByteArray());
    List<String> questions = new ArrayList<>();
    // Each message shown is recorded and answered with Yes, which lets the deletion proceed.
    Messages.setTestDialogHandler(message -> {
      questions.add(message);
      return Messages.YES;
    });

    assertTrue(Launcher.runAction(project, "SafeDeleteAttributeAction", file, before.indexOf("email;")));
    // The deletion edits the in-memory document. Saving writes that document to disk so
    // Files.readString sees the change.
    FileDocumentManager.getInstance().saveAllDocuments();

    String text = Files.readString(Path.of(project.getBasePath(), path));
    assertFalse(text.contains("private String email;"), text);
    // The assertion message lists the recorded questions if the count is not exactly one.
    assertEquals(1, questions.size(), questions.toString());
  }

  @Test
  void classIsDeletedWithItsFile() throws Exception {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/Parcel.java");
    Messages.setTestDialogHandler(message -> Messages.YES);

    // Adding 6, the length of "class ", moves the caret from the keyword onto the name Parcel.
    assertTrue(Launcher.runAction(project, "SafeDeleteClassAction", file, new String(file.contentsToByteArray()).indexOf("class Parcel") + 6));

    assertFalse(Files.exists(Path.of(project.getBasePath(), "src/main/java/com/example/shop/Parcel.java")));
  }
}
