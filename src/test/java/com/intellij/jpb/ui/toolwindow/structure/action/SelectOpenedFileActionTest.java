package com.intellij.jpb.ui.toolwindow.structure.action;

import com.intellij.host.Launcher;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.ui.structure.HProjectViewPane;
import com.intellij.jpb.ui.toolwindow.JpaToolWindowManager;
import com.intellij.jpb.ui.toolwindow.JpaToolWindowWrapper;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.Project;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * T2: "Select Opened File" on the JPA structure toolbar shows the structure and selects there the
 * entity of the file open in the editor.
 */
class SelectOpenedFileActionTest {
  @Test
  void toolbarActionSelectsTheOpenedEntityInTheStructure() throws InterruptedException {
    Project project = SampleProject.open();
    Launcher.openEditor(project, project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/Customer.java"), 0);
    JpaToolWindowWrapper toolWindow = JpaToolWindowManager.Companion.getToolWindow(project);
    assertNotNull(toolWindow);
    // the structure tab is added in the background once the editor is open
    for (int attempt = 0; attempt < 50 && toolWindow.getStructureContentAnywhere() == null; attempt++) Thread.sleep(100);
    HProjectViewPane pane = JpaToolWindowManager.getInstance(project).getProjectViewPane();
    assertNotNull(pane);
    assertNull(pane.getSelectedNode());

    assertTrue(ActionToolbar.perform(ActionManager.getInstance().getAction(SelectOpenedFileAction.ID), "JpaStructureToolBar",
                                     dataId -> CommonDataKeys.PROJECT.is(dataId) ? project : null));

    assertTrue(toolWindow.getStructureToolWindow().isVisible());
    AbstractTreeNode<?> selected = pane.getSelectedNode();
    assertNotNull(selected);
    assertEquals("Customer", selected.getPresentation().getPresentableText());
  }
}
