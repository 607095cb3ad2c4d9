/*
 * Runs the lifecycle-callback action with the caret on Customer's id field and a chooser handler
 * that picks the PrePersist item. It then checks that the import and an annotated prePersist
 * method were written; the handler is cleared after the test.
 */
package com.intellij.jpb.action.creation.entity;

import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.ui.toolwindow.palette.item.Item;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

class GenerateLifecycleCallbackActionTest {
  private static final String ID = "com.intellij.jpb.action.creation.entity.GenerateLifecycleCallbackAction";

  @AfterEach
  void removeHandler() {
    JBPopupFactory.setTestChooserHandler(null);
  }

  @Test
  void chosenCallbackIsAddedToTheEntity() throws Exception {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/Customer.java");
    String before = new String(file.contentsToByteArray());
    JBPopupFactory.setTestChooserHandler(items -> items.stream()
      .filter(item -> item instanceof Item && "PrePersist".equals(((Item)item).getCaption()))
      .findFirst().orElse(null));

    // The caret offset on the id field places the action inside the entity class.
    assertTrue(Launcher.runAction(project, ID, file, before.indexOf("private Long id;")));

    String text = Files.readString(Path.of(project.getBasePath(), "src/main/java/com/example/shop/Customer.java"));
    // The surrounding newlines make sure the import stands on a line of its own.
    assertTrue(text.contains("\nimport jakarta.persistence.PrePersist;\n"), text);
    // The method name is the callback name with a lower-case first letter: PrePersist gives
    // prePersist.
    assertTrue(Pattern.compile("@PrePersist\\s+public void prePersist\\(\\) \\{").matcher(text).find(), text);
  }
}
