/*
 * Opens a sample file in an editor, waits for the JPA tool window's structure tab to appear, and
 * runs Select Opened File. One test runs it from the toolbar with a project-only data context and
 * checks that the structure is shown and the Customer node is selected. The other takes the action
 * from the editor's notification header and reuses it while different files are opened, checking a
 * repository, a converter row and a file the structure does not list.
 */
package com.intellij.jpb.ui.toolwindow.structure.action;

import com.intellij.host.CodeInsight;
import com.intellij.host.Launcher;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.ui.structure.HProjectViewPane;
import com.intellij.jpb.ui.toolwindow.JpaToolWindowManager;
import com.intellij.jpb.ui.toolwindow.JpaToolWindowWrapper;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * "Select Opened File" on the JPA structure toolbar shows the structure and selects there the
 * entity of the file open in the editor.
 */
class SelectOpenedFileActionTest {
  @Test
  void toolbarActionSelectsTheOpenedEntityInTheStructure() throws InterruptedException {
    Project project = SampleProject.open();
    // Opening the editor at offset 0 is what makes the tool window add the structure tab.
    Launcher.openEditor(project, project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/Customer.java"), 0);
    JpaToolWindowWrapper toolWindow = JpaToolWindowManager.Companion.getToolWindow(project);
    assertNotNull(toolWindow);
    // the structure tab is added in the background once the editor is open
    for (int attempt = 0; attempt < 50 && toolWindow.getStructureContentAnywhere() == null; attempt++) Thread.sleep(100);
    HProjectViewPane pane = JpaToolWindowManager.getInstance(project).getProjectViewPane();
    assertNotNull(pane);
    // Nothing is selected beforehand, so any selection afterwards comes from the action.
    assertNull(pane.getSelectedNode());

    // The data context gives only the project, so the action must find the opened file by itself.
    assertTrue(ActionToolbar.perform(ActionManager.getInstance().getAction(SelectOpenedFileAction.ID), "JpaStructureToolBar",
                                     dataId -> CommonDataKeys.PROJECT.is(dataId) ? project : null));

    assertTrue(toolWindow.getStructureToolWindow().isVisible());
    AbstractTreeNode<?> selected = pane.getSelectedNode();
    assertNotNull(selected);
    assertEquals("Customer", selected.getPresentation().getPresentableText());
  }

  /**
   * The repository header offers Select Opened File, which finds the repository deep in the tree, shows a
   * converter's row as "name location" and selects nothing for a file the structure doesn't show.
   */
  @Test
  void headerSelectsTheRepositoryAndNothingForAFileOutsideTheStructure() throws InterruptedException {
    Project project = SampleProject.open();
    VirtualFile repository = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/CustomerRepository.java");
    Launcher.openEditor(project, repository, 0);
    JpaToolWindowWrapper toolWindow = JpaToolWindowManager.Companion.getToolWindow(project);
    // The same bounded wait, here without a later not-null check on the tool window.
    for (int attempt = 0; attempt < 50 && toolWindow.getStructureContentAnywhere() == null; attempt++) Thread.sleep(100);
    HProjectViewPane pane = JpaToolWindowManager.getInstance(project).getProjectViewPane();
    // The header toolbar is taken from the first notification panel on the repository's selected
    // editor.
    ActionToolbar header = CodeInsight.headerToolbar(
      CodeInsight.editorNotifications(project, repository, FileEditorManager.getInstance(project).getSelectedEditor(repository)).get(0));
    AnAction select = Arrays.stream(header.getActionGroup().getChildren(null)).filter(SelectOpenedFileAction.class::isInstance).findFirst().orElseThrow();
    DataContext context = dataId -> CommonDataKeys.PROJECT.is(dataId) ? project : null;

    // Passes with CustomerRepository selected even though that node sits several levels below the
    // root.
    assertTrue(ActionToolbar.perform(select, header.getPlace(), context));
    assertEquals("CustomerRepository", pane.getSelectedNode().getPresentation().getPresentableText());

    // Opening another editor changes the file the reused action works on.
    Launcher.openEditor(project, project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/MoneyConverter.java"), 0);
    assertTrue(ActionToolbar.perform(select, header.getPlace(), context));
    // The converter's row text is its name, a space, then its location string; here the location
    // is BigDecimal - BigDecimal.
    assertEquals("MoneyConverter BigDecimal - BigDecimal", pane.getTree().getSelectionPath().getLastPathComponent().toString());

    Launcher.openEditor(project, project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/CustomerListener.java"), 0);
    assertTrue(ActionToolbar.perform(select, header.getPlace(), context));
    // CustomerListener has no node in the structure, so the selection is cleared; the converter
    // selected before does not remain.
    assertNull(pane.getSelectedNode());
  }
}
