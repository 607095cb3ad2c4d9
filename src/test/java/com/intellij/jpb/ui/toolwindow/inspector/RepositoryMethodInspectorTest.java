/*
 * Checks the Inspector rows shown for a Spring Data repository and what editing them does to the
 * source. The BeforeEach method turns the Palette off for the repository designer and selects the
 * custom tool window state; the AfterEach method reinstates the two saved values. Each test opens
 * CustomerRepository, puts the caret on the method or on the type through the InspectorRows
 * helpers, sets one row through the model, and checks the rewritten method signature, extends
 * clause or import.
 */
package com.intellij.jpb.ui.toolwindow.inspector;

import com.intellij.host.Launcher;
import com.intellij.jpa.jpb.model.ui.ptable.PTable;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.config.JpbApplicationStateComponent;
import com.intellij.jpb.config.ViewModeStateComponent;
import com.intellij.jpb.ui.toolwindow.state.CustomJpaState;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static com.intellij.jpb.ui.toolwindow.inspector.InspectorRows.rowOf;
import static com.intellij.jpb.ui.toolwindow.inspector.InspectorRows.rows;
import static com.intellij.jpb.ui.toolwindow.inspector.InspectorRows.showInspector;
import static com.intellij.jpb.ui.toolwindow.inspector.InspectorRows.tableShowing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * With the caret on a repository method the Inspector shows the method's rows; editing Distinct or the method
 * prefix rewrites the method's name; on the repository, the Specification row adds the executor interface.
 */
class RepositoryMethodInspectorTest {
  /**
   * Tool window state saved before the setup and restored after each test.
   */
  private String designerState;
  /**
   * Repository designer settings saved so the teardown can put them back.
   */
  private ViewModeStateComponent.DesignerState repositoryDesigner;

  /** The repository designer shows the Inspector without the Palette (its item store is not in the build yet). */
  @BeforeEach
  void inspectorOnlyDesignerForRepositories() {
    designerState = JpbApplicationStateComponent.Companion.getInstance().getJpaToolWindowState();
    repositoryDesigner = ViewModeStateComponent.getInstance().getState().getRepositoryDesigner();
    // A fresh DesignerState with only the Palette switched off replaces the repository designer's
    // settings.
    ViewModeStateComponent.DesignerState inspectorOnly = new ViewModeStateComponent.DesignerState();
    inspectorOnly.setPalette(false);
    ViewModeStateComponent.getInstance().getState().setRepositoryDesigner(inspectorOnly);
    // The custom state is selected after the designer settings are already in place.
    JpbApplicationStateComponent.Companion.getInstance().setJpaToolWindowState(CustomJpaState.ID);
  }

  /**
   * Puts back the two values the setup replaced, so later tests see the original settings.
   */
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
    JpaInspector inspector = showInspector(project);

    // Two characters into findByAddress puts the caret inside the method name.
    int methodOffset = editor.getDocument().getText().indexOf("findByAddress") + 2;
    // null stands in for a value, so only the Distinct caption is waited for.
    PTable table = tableShowing(inspector, editor, methodOffset, "Distinct", null);
    Map<String, Object> rows = rows(table);
    // The method name is split into its parts: find as the prefix, no Distinct, Customer as the
    // returned entity, and java.util.List as the wrapper.
    assertEquals("find", rows.get("Method prefix"), rows.toString());
    assertEquals(false, rows.get("Distinct"), rows.toString());
    assertEquals("Customer", rows.get("Return type"), rows.toString());
    assertEquals("java.util.List", rows.get("Wrap type"), rows.toString());

    // Distinct goes in right after the prefix: findByAddress... becomes findDistinctByAddress...,
    // and the rest of the name is unchanged.
    table.getModel().setValueAt(true, rowOf(table, "Distinct"), 1);
    assertTrue(editor.getDocument().getText().contains("findDistinctByAddressCityAndNameContainingIgnoreCaseOrderByNameDesc("),
               editor.getDocument().getText());

    // Changing the prefix keeps Distinct, the List<Customer> return type and both parameters, so
    // only the first word of the name changes.
    table.getModel().setValueAt("read", rowOf(table, "Method prefix"), 1);
    assertTrue(editor.getDocument().getText().contains("List<Customer> readDistinctByAddressCityAndNameContainingIgnoreCaseOrderByNameDesc(String city, String name);"),
               editor.getDocument().getText());
  }

  @Test
  void specificationRowAddsTheExecutorWithItsImport() throws InterruptedException {
    Project project = SampleProject.open();
    VirtualFile repository = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/CustomerRepository.java");
    Editor editor = Launcher.openEditor(project, repository, 0);
    // The caret goes on the first occurrence of CustomerRepository in the text, and the
    // Specification row is expected to read false.
    PTable table = tableShowing(showInspector(project), editor, editor.getDocument().getText().indexOf("CustomerRepository"), "Specification", "false");

    table.getModel().setValueAt(true, rowOf(table, "Specification"), 1);
    String text = editor.getDocument().getText();
    assertTrue(text.contains("import org.springframework.data.jpa.repository.JpaSpecificationExecutor;"), text);
    // JpaSpecificationExecutor is appended after JpaRepository, with the repository's entity type
    // as its argument.
    assertTrue(text.contains("extends JpaRepository<Customer, Long>, JpaSpecificationExecutor<Customer> {"), text);
  }

  @Test
  void pageableRowAddsThePageableParameterWithItsImport() throws InterruptedException {
    Project project = SampleProject.open();
    VirtualFile repository = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/CustomerRepository.java");
    Editor editor = Launcher.openEditor(project, repository, 0);
    // The caret is on the same method as in the first test; null means only the Pageable caption
    // is waited for.
    PTable table = tableShowing(showInspector(project), editor, editor.getDocument().getText().indexOf("findByAddress") + 2, "Pageable", null);

    table.getModel().setValueAt(true, rowOf(table, "Pageable"), 1);
    String text = editor.getDocument().getText();
    // The new parameter comes last, after String name, and its import is added to the file.
    assertTrue(text.contains("import org.springframework.data.domain.Pageable;") && text.contains("String name, Pageable pageable);"), text);
  }
}
