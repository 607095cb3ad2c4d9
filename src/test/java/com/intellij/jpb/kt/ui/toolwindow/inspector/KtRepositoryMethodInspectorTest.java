/*
 * Drives the Inspector on Kotlin repository interfaces that are written to disk in the sample's
 * shop directory and opened in an editor. Before each test, the repository designer setting is
 * swapped for one without the Palette and the tool window state is set to CustomJpaState.ID. After
 * each test, both values saved in the fields are restored. One test turns on the Distinct row of a
 * derived query function and expects the function to be renamed. The other expects the Parent row
 * of an interface extending JpaRepository to show that type's qualified name.
 */
package com.intellij.jpb.kt.ui.toolwindow.inspector;

import com.intellij.host.Launcher;
import com.intellij.jpa.jpb.model.ui.ptable.PTable;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.config.JpbApplicationStateComponent;
import com.intellij.jpb.config.ViewModeStateComponent;
import com.intellij.jpb.ui.toolwindow.inspector.JpaInspector;
import com.intellij.jpb.ui.toolwindow.state.CustomJpaState;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static com.intellij.jpb.ui.toolwindow.inspector.InspectorRows.rowOf;
import static com.intellij.jpb.ui.toolwindow.inspector.InspectorRows.showInspector;
import static com.intellij.jpb.ui.toolwindow.inspector.InspectorRows.tableShowing;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** On a Kotlin repository read from disk: editing a method row rewrites the Kotlin function; the Parent row shows its supertype. */
class KtRepositoryMethodInspectorTest {
  /**
   * Tool window state in force before the test, restored after it.
   */
  private String designerState;
  /**
   * Repository designer setting in force before the test, restored after it.
   */
  private ViewModeStateComponent.DesignerState repositoryDesigner;

  @BeforeEach
  void inspectorOnlyDesignerForRepositories() {
    // Both values are saved before the setters below overwrite them.
    designerState = JpbApplicationStateComponent.Companion.getInstance().getJpaToolWindowState();
    repositoryDesigner = ViewModeStateComponent.getInstance().getState().getRepositoryDesigner();
    // A new DesignerState with only the Palette turned off; its other settings keep their
    // defaults.
    ViewModeStateComponent.DesignerState inspectorOnly = new ViewModeStateComponent.DesignerState();
    inspectorOnly.setPalette(false);
    ViewModeStateComponent.getInstance().getState().setRepositoryDesigner(inspectorOnly);
    JpbApplicationStateComponent.Companion.getInstance().setJpaToolWindowState(CustomJpaState.ID);
  }

  @AfterEach
  void restoreDesignerSettings() {
    // Runs even when a test fails, so the saved settings are always put back.
    ViewModeStateComponent.getInstance().getState().setRepositoryDesigner(repositoryDesigner);
    JpbApplicationStateComponent.Companion.getInstance().setJpaToolWindowState(designerState);
  }

  @Test
  void distinctRowRewritesTheKotlinFunction() throws Exception {
    Project project = SampleProject.open();
    Path path = Path.of(project.getBasePath(), "src/main/java/com/example/shop/ProductRepository.kt");
    // The interface refers to JpaRepository by its simple name through the import, and has one
    // derived query function.
    Files.writeString(path, "package com.example.shop\n\nimport org.springframework.data.jpa.repository.JpaRepository\n\n"
                            + "interface ProductRepository : JpaRepository<Product, Long> {\n    fun findByName(name: String): List<Product>\n}\n");
    // The lookup finds the file just written; the editor opens it with the caret at offset 0,
    // moved by tableShowing below.
    Editor editor = Launcher.openEditor(project, project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/ProductRepository.kt"), 0);
    JpaInspector inspector = showInspector(project);

    // The offset is two characters into findByName, and the Distinct row is expected with null as
    // its value before the edit.
    PTable table = tableShowing(inspector, editor, editor.getDocument().getText().indexOf("findByName") + 2, "Distinct", null);
    // Setting true inserts Distinct after find, so findByName becomes findDistinctByName with its
    // parameters and return type unchanged.
    table.getModel().setValueAt(true, rowOf(table, "Distinct"), 1);
    assertTrue(editor.getDocument().getText().contains("fun findDistinctByName(name: String): List<Product>"), editor.getDocument().getText());
  }

  @Test
  void parentRowShowsTheRepositoryTheKotlinInterfaceExtends() throws Exception {
    Project project = SampleProject.open();
    Files.writeString(Path.of(project.getBasePath(), "src/main/java/com/example/shop/ParcelRepository.kt"),
                      "package com.example.shop\n\nimport org.springframework.data.jpa.repository.JpaRepository\n\n"
                      + "interface ParcelRepository : JpaRepository<Parcel, Long>\n");
    Editor editor = Launcher.openEditor(project, project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/ParcelRepository.kt"), 0);
    // The package and import lines do not contain ParcelRepository, so indexOf lands on the name
    // in the interface header; the Parent row must show the qualified name although the source
    // uses the short one.
    tableShowing(showInspector(project), editor, editor.getDocument().getText().indexOf("ParcelRepository"), "Parent",
                 "org.springframework.data.jpa.repository.JpaRepository");
  }
}
