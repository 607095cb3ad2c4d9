/*
 * Exercises the editor header that the sample's master changelog shows once it is open in an
 * editor. One test takes the palette group from the header toolbar, goes down to the Drop
 * category's Table item, and answers its dialog with customer. After saving documents, the test
 * checks that a dropTable change reached the file on disk. The other test performs the header
 * action delegating to CreateLiquibaseInit with System.out redirected, and checks that the licence
 * message is printed. The header lookup takes the file's selected editor, so the file is opened
 * first.
 */
package com.intellij.jpb.liquibase.enp;

import com.intellij.host.CodeInsight;
import com.intellij.host.Launcher;
import com.intellij.jpa.jpb.model.core.enp.EditorHeaderDelegateAction;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.enp.PaletteItemActionGroup;
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop.DropTableDialog;
import com.intellij.openapi.actionSystem.ActionGroup;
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

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import javax.swing.JComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LiquibaseEditorNotificationProviderTest {
  /**
   * Changelog path relative to the project base.
   */
  private static final String CHANGELOG = "src/main/resources/db/changelog/db.changelog-master.xml";

  /**
   * The dialog hook is global and is cleared after each test.
   */
  @AfterEach
  void removeHandler() {
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void headerAddsAChangeFromThePalette() throws Exception {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath(CHANGELOG);
    Editor editor = Launcher.openEditor(project, file, 0);
    List<JComponent> headers = CodeInsight.editorNotifications(project, file, FileEditorManager.getInstance(project).getSelectedEditor(file));
    // The changelog must produce exactly one header component.
    assertEquals(1, headers.size());
    ActionToolbar toolbar = CodeInsight.headerToolbar(headers.get(0));
    assertNotNull(toolbar);
    PaletteItemActionGroup palette = toolbar.getActions().stream()
      .filter(PaletteItemActionGroup.class::isInstance).map(PaletteItemActionGroup.class::cast).findFirst().orElseThrow();
    // getChildren(null) returns the palette's category groups. The Drop group's children are
    // flattened, and the ItemAction whose item caption is "Table" is taken.
    AnAction dropTable = Arrays.stream(palette.getChildren(null))
      .filter(group -> "Drop".equals(group.getTemplatePresentation().getText()))
      .flatMap(group -> Arrays.stream(((ActionGroup)group).getChildren(null)))
      .filter(action -> action instanceof PaletteItemActionGroup.ItemAction item && item.getItem().getCaption().equals("Table"))
      .findFirst().orElseThrow();
    DialogWrapper.setTestDialogHandler(dialog -> {
      ((DropTableDialog)dialog).getTableField().setText("customer");
      return DialogWrapper.OK_EXIT_CODE;
    });
    // The context answers only the project and editor keys and returns null for every other key.
    DataContext context = dataId -> CommonDataKeys.PROJECT.is(dataId) ? project : CommonDataKeys.EDITOR.is(dataId) ? editor : null;

    assertTrue(ActionToolbar.perform(dropTable, "EditorToolbar", context));

    // The action edits the in-memory document, so documents are saved before the file is read from
    // disk.
    FileDocumentManager.getInstance().saveAllDocuments();
    String text = Files.readString(Path.of(project.getBasePath(), CHANGELOG));
    assertTrue(text.contains("<dropTable tableName=\"customer\"/>"), text);
  }

  /** Without a display, the header's Init changelog prints the licence message its dialog would show. */
  @Test
  void headerInitChangelogPrintsItsLicenceMessage() {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath(CHANGELOG);
    Launcher.openEditor(project, file, 0);
    JComponent header = CodeInsight.editorNotifications(project, file, FileEditorManager.getInstance(project).getSelectedEditor(file)).get(0);
    AnAction init = CodeInsight.headerToolbar(header).getActions().stream()
      .filter(action -> action instanceof EditorHeaderDelegateAction delegate && delegate.getActionId().equals("CreateLiquibaseInit")).findFirst().orElseThrow();
    // The original stream is kept and restored in finally, so a failing perform cannot leave
    // System.out redirected for later tests.
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Autoflush makes each println land in the buffer at once.
    System.setOut(new PrintStream(printed, true));
    try {
      // Only the project is supplied, which is enough for this action to reach its message.
      assertTrue(ActionToolbar.perform(init, "EditorToolbar", dataId -> CommonDataKeys.PROJECT.is(dataId) ? project : null));
    }
    finally {
      System.setOut(out);
    }
    assertTrue(printed.toString().contains("needs a licence"), printed.toString());
  }
}
