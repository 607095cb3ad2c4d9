/*
 * Performs the changelog header's action that delegates to RunLiquibaseUpdate. This runs the
 * sample changelog against the project's first data source, which must then list the created
 * CUSTOMER table. A second test runs the same update, then runs the CreateReverseEngineeringItem
 * action on Customer.java. It checks that the column dialog offers only the unmapped phone column
 * and that picking it adds a mapped field. The update helper returns the first data source in
 * project storage for these checks.
 */
package com.intellij.jpb.liquibase.enp;

import com.intellij.database.dataSource.DataSourceStorage;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.host.CodeInsight;
import com.intellij.host.Launcher;
import com.intellij.jpa.jpb.model.core.enp.EditorHeaderDelegateAction;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.re.ui.ReColumnsDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The changelog header's Liquibase Update runs the changelog against the data source the sample project keeps in its
 * .idea/dataSources.xml, and the data source is synchronized after it; Attributes from DB then reads that table.
 */
class LiquibaseUpdateTest {
  /**
   * Changelog path relative to the project base.
   */
  private static final String CHANGELOG = "src/main/resources/db/changelog/db.changelog-master.xml";

  /**
   * The column dialog hook is global and is cleared after each test.
   */
  @AfterEach
  void removeHandler() {
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void headerUpdateCreatesTheTablesAndRefreshesTheDataSource() {
    Project project = SampleProject.open();

    LocalDataSource dataSource = update(project);

    // The data source reports the table in upper case, although the changelog creates customer.
    assertTrue(dataSource.getTableNames().contains("CUSTOMER"), dataSource.getTableNames().toString());
  }

  @Test
  void attributesFromDbOffersTheColumnsNoAttributeMaps() throws Exception {
    Project project = SampleProject.open();
    // The update must run first so that the data source holds the customer table's columns for the
    // reverse-engineering dialog.
    update(project);
    VirtualFile file = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/Customer.java");
    List<String> offered = new ArrayList<>();
    DialogWrapper.setTestDialogHandler(dialog -> {
      var columns = ((ReColumnsDialog)dialog).getColumnList();
      // Every offered column is copied before index 0 is selected, so offered holds the full list;
      // with a single offer, index 0 is phone.
      for (int i = 0; i < columns.getModel().getSize(); i++) offered.add(columns.getModel().getElementAt(i));
      columns.setSelectedIndex(0);
      return DialogWrapper.OK_EXIT_CODE;
    });

    // The caret is placed at the name field inside the Customer class body.
    assertTrue(Launcher.runAction(project, "CreateReverseEngineeringItem", file, new String(file.contentsToByteArray()).indexOf("private String name;")));

    assertEquals(List.of("phone"), offered);
    String text = Files.readString(Path.of(project.getBasePath(), "src/main/java/com/example/shop/Customer.java"));
    // The chosen column must produce both its @Column mapping and a matching String field.
    assertTrue(text.contains("@Column(name = \"phone\")") && text.contains("private String phone;"), text);
  }

  /**
   * Opens the changelog before asking for its header, because the header lookup needs the file's
   * selected editor.
   */
  private static LocalDataSource update(Project project) {
    VirtualFile file = project.getBaseDir().findFileByRelativePath(CHANGELOG);
    Launcher.openEditor(project, file, 0);
    ActionToolbar toolbar = CodeInsight.headerToolbar(
      CodeInsight.editorNotifications(project, file, FileEditorManager.getInstance(project).getSelectedEditor(file)).get(0));
    // Takes the header action whose delegate id is RunLiquibaseUpdate and fails with orElseThrow
    // if it is missing.
    EditorHeaderDelegateAction update = toolbar.getActions().stream().filter(EditorHeaderDelegateAction.class::isInstance)
      .map(EditorHeaderDelegateAction.class::cast).filter(action -> action.getActionId().equals("RunLiquibaseUpdate")).findFirst().orElseThrow();
    // The context supplies the project and the changelog as VIRTUAL_FILE and returns null for
    // every other key.
    assertTrue(ActionToolbar.perform(update, "EditorToolbar",
                                     dataId -> CommonDataKeys.PROJECT.is(dataId) ? project : CommonDataKeys.VIRTUAL_FILE.is(dataId) ? file : null));
    // At least one data source must exist; the first is returned after the update.
    return DataSourceStorage.getProjectStorage(project).getDataSources().get(0);
  }
}
