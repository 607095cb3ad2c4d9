/*
 * Drives the editor header that appears above entity source files and presses its toolbar actions
 * without a UI. One test finds the palette "Index" action in the header toolbar of Product.java. A
 * stubbed dialog moves the "name" column into the index by a simulated double-click, and the test
 * checks the `@Table` annotation written to disk. The other test walks the header's action groups
 * for Customer.java and performs the entries named after the repository and the DTO. After each,
 * it checks that the matching file is the selected editor. `collect` gathers every JBList in a
 * dialog's component tree in depth-first order.
 */
package com.intellij.jpb.enp;

import com.intellij.host.CodeInsight;
import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.ui.components.JBList;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.JComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The entity header's "add index" menu adds an index on the chosen column; its Repositories and DTOs drop-downs list and open them. */
class EntityEditorNotificationProviderTest {
  /**
   * Path of the sample entity relative to the project root; it is used both to find the virtual
   * file and to read the saved text.
   */
  private static final String PRODUCT = "src/main/java/com/example/shop/Product.java";

  /**
   * The dialog handler is static, so clearing it keeps it from answering dialogs in later tests.
   */
  @AfterEach
  void removeHandler() {
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void headerAddsAnIndex() throws Exception {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath(PRODUCT);
    Editor editor = Launcher.openEditor(project, file, 0);
    // Collects the notification components that the providers create for this file and its
    // selected editor.
    List<JComponent> headers = CodeInsight.editorNotifications(project, file, FileEditorManager.getInstance(project).getSelectedEditor(file));
    // Exactly one header is expected above the entity.
    assertEquals(1, headers.size());
    ActionToolbar toolbar = CodeInsight.headerToolbar(headers.get(0));
    assertNotNull(toolbar);
    // Searches PaletteItemActionGroup entries for the ItemAction captioned "Index", with children
    // requested with a null event; `orElseThrow` fails the test if the toolbar has no such entry.
    AnAction index = toolbar.getActions().stream()
      .filter(PaletteItemActionGroup.class::isInstance)
      .flatMap(group -> Arrays.stream(((ActionGroup)group).getChildren(null)))
      .filter(action -> action instanceof PaletteItemActionGroup.ItemAction item && item.getItem().getCaption().equals("Index"))
      .findFirst().orElseThrow();
    DialogWrapper.setTestDialogHandler(dialog -> {
      // double-click "name" in the available columns: it moves to the selected ones
      List<JBList<?>> lists = new ArrayList<>();
      collect(dialog.getContentPanel(), lists);
      // The first JBList in depth-first order is taken as the list of available columns; if the
      // dialog's layout changes order, a different list is used.
      JBList<?> available = lists.get(0);
      // Selects the row whose element equals "name"; if none matches, the selection stays
      // unchanged.
      for (int i = 0; i < available.getModel().getSize(); i++) {
        if ("name".equals(available.getModel().getElementAt(i))) available.setSelectedIndex(i);
      }
      // clickCount is 2 and the coordinates are 0,0, so listeners must act on the click count and
      // the current selection rather than on the clicked position.
      MouseEvent doubleClick = new MouseEvent(available, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 0, 0, 2, false);
      // Listeners are called directly instead of through the event queue, so the move happens
      // before OK is returned.
      for (MouseListener listener : available.getMouseListeners()) listener.mouseClicked(doubleClick);
      return DialogWrapper.OK_EXIT_CODE;
    });
    // Only PROJECT and EDITOR are answered; any other data key gets null.
    DataContext context = dataId -> CommonDataKeys.PROJECT.is(dataId) ? project : CommonDataKeys.EDITOR.is(dataId) ? editor : null;

    // `perform` returns true when the action ran; the dialog handler above runs inside this call.
    assertTrue(ActionToolbar.perform(index, "EditorToolbar", context));

    FileDocumentManager.getInstance().saveAllDocuments();
    String text = Files.readString(Path.of(project.getBasePath(), PRODUCT));
    // The expected index name is "idx_" plus the table name plus the column name, here
    // idx_product_name, added to the existing `@Table(name = "product")`.
    assertTrue(text.contains("@Table(name = \"product\", indexes = @Index(name = \"idx_product_name\", columnList = \"name\"))"), text);
  }

  @Test
  void headerDropDownsListAndOpenTheRepositoryAndTheDto() {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/Customer.java");
    Launcher.openEditor(project, file, 0);
    // The first header component of Customer.java is taken without checking how many there are.
    ActionToolbar toolbar = CodeInsight.headerToolbar(CodeInsight.editorNotifications(project, file, FileEditorManager.getInstance(project).getSelectedEditor(file)).get(0));
    PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
    // Here the context supplies PSI_FILE instead of EDITOR, because the drop-down groups are
    // expanded from the file rather than from a caret.
    DataContext context = dataId -> CommonDataKeys.PROJECT.is(dataId) ? project : CommonDataKeys.PSI_FILE.is(dataId) ? psiFile : null;
    for (String name : List.of("CustomerRepository", "CustomerDto")) {
      // Children are requested with an event built from the group and context, so groups that
      // compute their entries from the file can list them; the entry is matched by its template
      // text.
      AnAction open = toolbar.getActions().stream().filter(ActionGroup.class::isInstance)
        .flatMap(group -> Arrays.stream(((ActionGroup)group).getChildren(AnActionEvent.createFromAnAction(group, "EditorToolbar", context))))
        .filter(action -> name.equals(action.getTemplateText())).findFirst().orElseThrow();
      assertTrue(ActionToolbar.perform(open, "EditorToolbar", context));
      // After each action, the first selected file must be the one just opened, so the DTO check
      // also shows that the DTO opened after the repository.
      assertEquals(name + ".java", FileEditorManager.getInstance(project).getSelectedFiles()[0].getName());
    }
  }

  /**
   * Adds `root` before its children, giving a pre-order list of every JBList found anywhere in the
   * tree, including lists nested inside other lists.
   */
  private static void collect(Component root, List<JBList<?>> out) {
    if (root instanceof JBList<?> list) out.add(list);
    if (root instanceof Container container) {
      for (Component child : container.getComponents()) collect(child, out);
    }
  }
}
