package com.intellij.jpb.ui.toolwindow.inspector;

import com.intellij.host.Launcher;
import com.intellij.jpa.jpb.model.ui.ptable.PTable;
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.config.JpbApplicationStateComponent;
import com.intellij.jpb.config.ViewModeStateComponent;
import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.jpb.ui.toolwindow.JpaToolWindowManager;
import com.intellij.jpb.ui.toolwindow.state.CustomJpaState;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * R7: with the caret on a repository method the Inspector shows the method's rows; editing Distinct or the method
 * prefix rewrites the method's name.
 */
class RepositoryMethodInspectorTest {
  private String designerState;
  private ViewModeStateComponent.DesignerState repositoryDesigner;

  /** The repository designer shows the Inspector without the Palette (its item store is not in the build yet). */
  @BeforeEach
  void inspectorOnlyDesignerForRepositories() {
    designerState = JpbApplicationStateComponent.Companion.getInstance().getJpaToolWindowState();
    repositoryDesigner = ViewModeStateComponent.getInstance().getState().getRepositoryDesigner();
    ViewModeStateComponent.DesignerState inspectorOnly = new ViewModeStateComponent.DesignerState();
    inspectorOnly.setPalette(false);
    ViewModeStateComponent.getInstance().getState().setRepositoryDesigner(inspectorOnly);
    JpbApplicationStateComponent.Companion.getInstance().setJpaToolWindowState(CustomJpaState.ID);
  }

  @AfterEach
  void restoreDesignerSettings() {
    ViewModeStateComponent.getInstance().getState().setRepositoryDesigner(repositoryDesigner);
    JpbApplicationStateComponent.Companion.getInstance().setJpaToolWindowState(designerState);
  }

  @Test
  void methodRowsRewriteTheMethodName() throws InterruptedException {
    Project project = SampleProject.open();
    VirtualFile repository = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/CustomerRepository.java");
    Editor editor = Launcher.openEditor(project, repository, 0);
    ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow(JpaBuddyBundle.message("JpaToolWindowManager.toolWindowId"));
    assertNotNull(toolWindow);
    toolWindow.show(null);
    toolWindow.getContentManager().setSelectedContent(JpaToolWindowManager.Companion.getToolWindow(project).getDesignerContent().getFirst());
    JpaInspector inspector = JpaToolWindowManager.getInstance(project).getInspector();
    assertNotNull(inspector);

    int methodOffset = editor.getDocument().getText().indexOf("findByAddress") + 2;
    Map<String, Object> rows = Map.of();
    for (int attempt = 0; attempt < 50 && !rows.containsKey("Distinct"); attempt++) {
      if (attempt > 0) Thread.sleep(100);
      editor.getCaretModel().moveToOffset(methodOffset + attempt % 2);
      rows = rows((PTable)inspector.getFocusComponent());
    }
    assertEquals("find", rows.get("Method prefix"), rows.toString());
    assertEquals(false, rows.get("Distinct"), rows.toString());
    assertEquals("Customer", rows.get("Return type"), rows.toString());
    assertEquals("java.util.List", rows.get("Wrap type"), rows.toString());

    PTable table = (PTable)inspector.getFocusComponent();
    table.getModel().setValueAt(true, row(table, "Distinct"), 1);
    assertTrue(editor.getDocument().getText().contains("findDistinctByAddressCityAndNameContainingIgnoreCaseOrderByNameDesc("),
               editor.getDocument().getText());

    table.getModel().setValueAt("read", row(table, "Method prefix"), 1);
    assertTrue(editor.getDocument().getText().contains("List<Customer> readDistinctByAddressCityAndNameContainingIgnoreCaseOrderByNameDesc(String city, String name);"),
               editor.getDocument().getText());
  }

  private static int row(PTable table, String name) {
    for (int row = 0; row < table.getModel().getRowCount(); row++) {
      if (name.equals(table.getModel().getItemAt(row).getName())) return row;
    }
    throw new AssertionError(name + " not among the rows");
  }

  private static Map<String, Object> rows(PTable table) {
    Map<String, Object> rows = new LinkedHashMap<>();
    for (PTableItem<?> item : table.getModel().getItems()) rows.put(item.getName(), item.getValue());
    return rows;
  }
}
