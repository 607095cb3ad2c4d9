/*
 * Tests the palette's Spring Auditing item, answering its dialog in code instead of showing it.
 * Each test opens the sample project and the Customer entity in an editor, takes the palette list,
 * and installs a dialog handler that ticks boxes and clicks links in the dialog's panel. It then
 * presses Enter on the list and reads the saved sources from disk to check what was written. The
 * handler is process-wide state, so it is cleared after every test.
 */
package com.intellij.jpb.ui.toolwindow.palette;

import com.intellij.host.Launcher;
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.ui.entity.audit.SpringAuditingDialog;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.KeyStroke;
import javax.swing.event.HyperlinkEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** The palette's Spring Auditing item adds the audit attributes chosen in its dialog to the entity. */
class SpringAuditItemTest {
  /**
   * Path of the sample entity, relative to the project base; it is used both to find the virtual
   * file and to read the saved text from disk.
   */
  private static final String CUSTOMER = "src/main/java/com/example/shop/Customer.java";

  @AfterEach
  void removeHandler() {
    // Clears the handler so a later dialog is not answered by this test's lambda, even after a
    // failed assertion.
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void auditAttributesAreAddedToTheEntity() throws Exception {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath(CUSTOMER);
    Editor editor = Launcher.openEditor(project, file, 0);
    // The palette works at the offset where the name field's declaration starts in the document;
    // indexOf gives -1 if the sample has no such field.
    ItemList list = JpaPaletteTest.paletteItems(project, editor, editor.getDocument().getText().indexOf("private String name;"), "Spring Auditing");
    // The handler receives the dialog instead of the user; the code it returns is taken as the
    // dialog's exit code, so OK applies the choices.
    DialogWrapper.setTestDialogHandler(dialog -> {
      // The box is found by its bundle text, so the test follows the label the dialog itself
      // shows.
      checkBox(((SpringAuditingDialog)dialog).getContentPanel(), JpaModelBundle.message("created.date")).setSelected(true);
      return DialogWrapper.OK_EXIT_CODE;
    });

    // Enter is sent through the list's own key binding, so the item runs the way it does from the
    // keyboard.
    list.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0))
      .actionPerformed(new ActionEvent(list, ActionEvent.ACTION_PERFORMED, "Enter"));

    // Reads the file from disk, not from the document, so the check sees only what was saved; the
    // text is the failure message.
    String text = Files.readString(Path.of(project.getBasePath(), CUSTOMER));
    assertTrue(text.contains("@CreatedDate") && text.contains("private Instant createdDate;"), text);
  }

  /** The dialog's links add the auditing listener to the entity and write an AuditorAware bean for the auditor type. */
  @Test
  void linksAddTheAuditingListenerAndWriteAnAuditorAware() throws Exception {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath(CUSTOMER);
    Editor editor = Launcher.openEditor(project, file, 0);
    ItemList list = JpaPaletteTest.paletteItems(project, editor, editor.getDocument().getText().indexOf("private String name;"), "Spring Auditing");
    DialogWrapper.setTestDialogHandler(dialog -> {
      Container content = ((SpringAuditingDialog)dialog).getContentPanel();
      checkBox(content, JpaModelBundle.message("created.by")).setSelected(true);
      // Activates the link with that target in the dialog; click's result is not checked here.
      click(content, "#ADD_IT");
      click(content, "#CREATE_AUDITOR_AWARE");
      return DialogWrapper.OK_EXIT_CODE;
    });

    list.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0))
      .actionPerformed(new ActionEvent(list, ActionEvent.ACTION_PERFORMED, "Enter"));

    String text = Files.readString(Path.of(project.getBasePath(), CUSTOMER));
    // The expected bean is named after the auditor type, String, which is the type of createdBy,
    // followed by AuditorAware.
    String auditorAware = Files.readString(Path.of(project.getBasePath(), "src/main/java/com/example/shop/StringAuditorAware.java"));
    assertTrue(text.contains("@EntityListeners(AuditingEntityListener.class)") && text.contains("private String createdBy;"), text);
    assertTrue(auditorAware.contains("public class StringAuditorAware implements AuditorAware<String>")
               && auditorAware.contains("public Optional<String> getCurrentAuditor()"), auditorAware);
  }

  /** Clicks the link to the target in the first text pane that holds one. */
  private static boolean click(Container root, String target) {
    // Depth-first over the component tree. The first visible editor pane whose text holds the
    // target ends the search with true.
    for (Component child : root.getComponents()) {
      if (child instanceof JEditorPane pane && pane.isVisible() && pane.getText().contains(target)) {
        // The event has no URL; the target travels as the event's description.
        pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, null, target));
        return true;
      }
      // Every Swing component is a Container, so the search descends into each child in turn.
      if (child instanceof Container container && click(container, target)) return true;
    }
    return false;
  }

  /**
   * Depth-first search for the first check box whose text equals the given text; returns null when
   * none matches.
   */
  private static JCheckBox checkBox(Container root, String text) {
    for (Component child : root.getComponents()) {
      if (child instanceof JCheckBox box && text.equals(box.getText())) return box;
      // A nested container is searched again once a match is known in it, and that second result
      // is returned.
      if (child instanceof Container container && checkBox(container, text) != null) return checkBox(container, text);
    }
    return null;
  }
}
