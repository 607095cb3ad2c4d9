/*
 * Runs the create-entity action on the sample's shop package with a dialog handler that names the
 * class Invoice, picks a Long id with IDENTITY generation and confirms. The test then checks the
 * written file, the selected editor and the id annotations; the handler is cleared after each
 * test.
 */
package com.intellij.jpb.action.creation.entity;

import com.intellij.host.Launcher;
import com.intellij.jpa.jpb.model.action.creation.entity.EntityCreator;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CreateEntityActionTest {
  @AfterEach
  void removeHandler() {
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void newEntityIsWrittenToTheChosenPackage() throws Exception {
    Project project = SampleProject.open();
    VirtualFile dir = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop");
    DialogWrapper.setTestDialogHandler(dialog -> {
      // The cast relies on the action opening an EntityCreationDialog; any other dialog would fail
      // with a ClassCastException.
      EntityCreationDialog entityDialog = (EntityCreationDialog)dialog;
      entityDialog.setClassName("Invoice");
      entityDialog.idTypeField.setSelectedItem(EntityCreator.IdType.LONG);
      entityDialog.generatedStrategyField.setSelectedItem(EntityAttribute.GeneratedStrategy.IDENTITY);
      return DialogWrapper.OK_EXIT_CODE;
    });

    assertTrue(Launcher.runAction(project, CreateEntityAction.ID, dir, 0));

    Path file = Path.of(project.getBasePath(), "src/main/java/com/example/shop/Invoice.java");
    assertTrue(Files.exists(file));
    String text = Files.readString(file);
    assertTrue(text.contains("@Entity"), text);
    assertTrue(text.contains("public class Invoice"), text);
    // The new file must be the selected editor, so the action is expected to open what it writes.
    assertEquals("Invoice.java", FileEditorManager.getInstance(project).getSelectedFiles()[0].getName());
    // The \s+ lets any spaces or line breaks sit between @Id and @GeneratedValue, so the check
    // does not depend on formatting.
    assertTrue(Pattern.compile("@Id\\s+@GeneratedValue\\(strategy = GenerationType.IDENTITY\\)").matcher(text).find(), text);
  }
}
