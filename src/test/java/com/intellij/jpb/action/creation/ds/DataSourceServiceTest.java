/*
 * Calls DataSourceService.generateDataSource on the sample application.properties with two static
 * handlers in place. The dialog handler types a PostgreSQL URL, user name and password into fields
 * found by component name, then confirms. The message handler records each question and answers
 * yes. The test expects exactly one question, listing the three changed keys. The file must then
 * begin with the new values followed by ddl-auto=validate, and no driver-class-name key may
 * remain.
 */
package com.intellij.jpb.action.creation.ds;

import com.intellij.jpb.SampleProject;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A data source entered in the dialog is written into application.properties; the keys that change are asked about.
 */
class DataSourceServiceTest {
  @AfterEach
  void removeHandlers() {
    DialogWrapper.setTestDialogHandler(null);
    // Both handlers are static, so both are cleared after each test.
    Messages.setTestDialogHandler(null);
  }

  @Test
  void enteredDataSourceReplacesTheSpringSettings() throws Exception {
    Project project = SampleProject.open();
    PsiFile file = PsiManager.getInstance(project).findFile(project.getBaseDir().findFileByRelativePath("src/main/resources/application.properties"));
    DialogWrapper.setTestDialogHandler(dialog -> {
      field(dialog.getContentPanel(), "url").setText("jdbc:postgresql://localhost:5432/orders");
      field(dialog.getContentPanel(), "username").setText("orders");
      field(dialog.getContentPanel(), "password").setText("secret");
      return DialogWrapper.OK_EXIT_CODE;
    });
    List<String> questions = new ArrayList<>();
    Messages.setTestDialogHandler(message -> {
      questions.add(message);
      return Messages.YES;
    });

    DataSourceService.Companion.getInstance(project).generateDataSource(file);

    // Exactly one question may be asked, covering all the changed keys at once.
    assertEquals(1, questions.size());
    // The three keys must appear one per line in url, username, password order.
    assertTrue(questions.get(0).contains("spring.datasource.url\nspring.datasource.username\nspring.datasource.password"), questions.get(0));
    String text = Files.readString(Path.of(project.getBasePath(), "src/main/resources/application.properties"));
    // The closing delimiter of the text block sets how much indentation is stripped, so the
    // expected text has no leading spaces and ends with a newline.
    assertTrue(text.startsWith("""
      spring.datasource.url=jdbc:postgresql://localhost:5432/orders
      spring.datasource.username=orders
      spring.datasource.password=secret
      spring.jpa.hibernate.ddl-auto=validate
      """), text);
    assertTrue(!text.contains("driver-class-name"), text);
  }

  /**
   * Wraps find so that a missing field fails the test with the field's name in the message.
   */
  private static JTextComponent field(Container root, String name) {
    JTextComponent found = find(root, name);
    if (found == null) throw new AssertionError("No field " + name);
    return found;
  }

  /**
   * Depth-first search that returns null instead of throwing, so field can report a single error
   * for the whole tree.
   */
  private static JTextComponent find(Container root, String name) {
    for (Component child : root.getComponents()) {
      if (child instanceof JTextComponent text && name.equals(child.getName())) return text;
      JTextComponent found = child instanceof Container container ? find(container, name) : null;
      if (found != null) return found;
    }
    return null;
  }
}
