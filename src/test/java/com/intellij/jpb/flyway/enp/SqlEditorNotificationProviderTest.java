/*
 * Opens the sample's first Flyway migration and finds the single editor notification header shown
 * for it. It then walks the header toolbar's "add DDL change" palette group down to the "Drop
 * Table" item. The item runs with a dialog handler that enters the table name, and the saved file
 * must end in one matching DROP TABLE statement. Comparing against the text read before the change
 * isolates what the action appended.
 */
package com.intellij.jpb.flyway.enp;

import com.intellij.host.CodeInsight;
import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.enp.PaletteItemActionGroup;
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop.DropTableDialog;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import javax.swing.JComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SqlEditorNotificationProviderTest {
  /**
   * Path relative to the sample project's base directory, used both for the VFS lookup and for the
   * later disk read.
   */
  private static final String MIGRATION = "src/main/resources/db/migration/V1__init.sql";

  @AfterEach
  void removeHandler() {
    // Removes the dialog handler so that later tests show real dialogs.
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void headerAddsDdlChangeToTheMigration() throws Exception {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath(MIGRATION);
    // Keeps the original content, whose length later marks where the appended change begins.
    String before = new String(file.contentsToByteArray());
    // The third argument is the length of the original text, which is the end of the file.
    Editor editor = Launcher.openEditor(project, file, before.length());
    List<JComponent> headers = CodeInsight.editorNotifications(project, file, FileEditorManager.getInstance(project).getSelectedEditor(file));
    // The migration must carry exactly one notification header.
    assertEquals(1, headers.size());
    ActionToolbar toolbar = CodeInsight.headerToolbar(headers.get(0));
    // The palette group is picked by type among the header toolbar's children, and the stream
    // fails if it is absent.
    PaletteItemActionGroup addDdlChange = Arrays.stream(toolbar.getActionGroup().getChildren(null))
      .filter(PaletteItemActionGroup.class::isInstance).map(PaletteItemActionGroup.class::cast).findFirst().orElseThrow();
    // The group's children are either items or nested groups, so nested groups are flattened one
    // level before the item captioned "Drop Table" is picked.
    AnAction dropTable = Arrays.stream(addDdlChange.getChildren(null))
      .flatMap(group -> group instanceof PaletteItemActionGroup.ItemAction ? java.util.stream.Stream.of(group)
                                                                          : Arrays.stream(((com.intellij.openapi.actionSystem.ActionGroup)group).getChildren(null)))
      .filter(action -> action instanceof PaletteItemActionGroup.ItemAction item && item.getItem().getCaptionWithCategory().equals("Drop Table"))
      .findFirst().orElseThrow();
    // The action opens a Drop Table dialog, which the handler fills with the table name "orders"
    // and confirms.
    DialogWrapper.setTestDialogHandler(dialog -> {
      ((DropTableDialog)dialog).getTableField().setText("orders");
      return DialogWrapper.OK_EXIT_CODE;
    });
    // Answers the project and editor keys and returns null for any other key.
    DataContext context = dataId -> CommonDataKeys.PROJECT.is(dataId) ? project : CommonDataKeys.EDITOR.is(dataId) ? editor : null;

    assertTrue(ActionToolbar.perform(dropTable, "EditorToolbar", context));

    // Saves the documents so that the file on disk holds the edit before it is read directly.
    FileDocumentManager.getInstance().saveAllDocuments();
    String text = Files.readString(Path.of(project.getBasePath(), MIGRATION));
    // With (?s), the part after the original text must be one DROP TABLE statement with only
    // whitespace around it; \S* allows a qualifier before orders, so "\nDROP TABLE
    // public.orders;\n" matches.
    assertTrue(text.substring(before.length()).matches("(?s)\\s*DROP TABLE \\S*orders;\\s*"), text);
  }
}
