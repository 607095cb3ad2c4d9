/*
 * Checks that the Hibernate event action, run on the shop package directory, writes a listener
 * class. The class implements the listener type typed into the dialog and casts the event's entity
 * to the typed entity. The dialog's fields are filled by a test dialog handler, which is cleared
 * after the test.
 */
package com.intellij.jpb.action.creation.hibernateEvent;

import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** Hibernate 5 is among the test libraries, so its EventType lists the listeners on offer. */
class CreateHibernateEventActionTest {
  @AfterEach
  void removeHandler() {
    // Clears the static dialog handler so that its answers cannot leak into later tests.
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void listenerClassImplementsTheChosenListenerAndCastsToTheEntity() throws Exception {
    Project project = SampleProject.open();
    VirtualFile dir = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop");
    DialogWrapper.setTestDialogHandler(dialog -> {
      HibernateEventDialog eventDialog = (HibernateEventDialog)dialog;
      eventDialog.setClassName("OrderInsertListener");
      eventDialog.eventField.setText("PreInsertEventListener");
      eventDialog.entityField.setText("Order");
      return DialogWrapper.OK_EXIT_CODE;
    });

    // The last argument is the offset in the target; a directory has no text, so 0 is passed.
    assertTrue(Launcher.runAction(project, CreateHibernateEventAction.ID, dir, 0));

    String text = Files.readString(Path.of(project.getBasePath(), "src/main/java/com/example/shop/OrderInsertListener.java"));
    assertTrue(text.contains("public class OrderInsertListener implements PreInsertEventListener"), text);
    // \w+ accepts whatever name the generated method gives its event parameter; the instanceof
    // with a binding variable is Java pattern-matching syntax.
    assertTrue(Pattern.compile("Object entity = \\w+\\.getEntity\\(\\);\\s+if \\(entity instanceof Order order\\)").matcher(text).find(), text);
  }
}
