/*
 * Drives the Inspector tool window against Kotlin entities opened in real editors. Before each
 * test, the entity designer setting is swapped for one without the Palette and the tool window
 * state is set to CustomJpaState.ID. After each test, both values saved in the fields are put
 * back. Each test adds a Kotlin file to the sample's shop directory and opens it at offset 0. It
 * places the caret on a class name, a property name or an Index call. It gets the Inspector table
 * for that offset through tableShowing, passing a row label and a value or null. It then writes
 * one row through the table model and checks the editor document's text.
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
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;

import org.jetbrains.kotlin.idea.KotlinLanguage;
import org.jetbrains.kotlin.psi.KtClass;
import org.jetbrains.kotlin.psi.KtClassBody;
import org.jetbrains.kotlin.psi.KtFile;
import org.jetbrains.kotlin.psi.KtPsiFactory;
import org.jetbrains.kotlin.psi.KtPsiUtilsKt;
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
 * On a Kotlin entity: the Inspector shows the entity's rows and its attributes' rows (read through the Kotlin
 * class's Java view), and editing a row writes the Kotlin class through the Kotlin entity writer.
 */
class KtEntityInspectorTest {
  /**
   * Tool window state in force before the test, restored after it.
   */
  private String designerState;
  /**
   * Entity designer setting in force before the test, restored after it.
   */
  private ViewModeStateComponent.DesignerState entityDesigner;

  /** The Designers settings: the entity designer shows the Inspector without the Palette. */
  @BeforeEach
  void inspectorOnlyDesignerForEntities() {
    // Both values are saved before anything is changed, since the setters below overwrite them.
    designerState = JpbApplicationStateComponent.Companion.getInstance().getJpaToolWindowState();
    entityDesigner = ViewModeStateComponent.getInstance().getState().getEntityDesigner();
    // A new DesignerState with only the Palette turned off; its other settings keep their
    // defaults.
    ViewModeStateComponent.DesignerState inspectorOnly = new ViewModeStateComponent.DesignerState();
    inspectorOnly.setPalette(false);
    ViewModeStateComponent.getInstance().getState().setEntityDesigner(inspectorOnly);
    JpbApplicationStateComponent.Companion.getInstance().setJpaToolWindowState(CustomJpaState.ID);
  }

  @AfterEach
  void restoreDesignerSettings() {
    // AfterEach also runs when a test fails, so the settings are put back either way.
    ViewModeStateComponent.getInstance().getState().setEntityDesigner(entityDesigner);
    JpbApplicationStateComponent.Companion.getInstance().setJpaToolWindowState(designerState);
  }

  @Test
  void editingTheTableRowOfAKotlinEntityWritesItsTableName() throws InterruptedException {
    Project project = SampleProject.open();
    PsiDirectory shop = PsiManager.getInstance(project).findDirectory(project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop"));
    // Adding the file to the shop directory makes it a project file with a virtual file the editor
    // can open; the copy returned by add is the one used from here on.
    KtFile file = (KtFile)shop.add(PsiFileFactory.getInstance(project).createFileFromText("Price.kt", KotlinLanguage.INSTANCE,
      "package com.example.shop\n\nimport jakarta.persistence.Entity\n\n"));
    KtPsiFactory factory = new KtPsiFactory(project, false);
    KtClass price = (KtClass)file.add(factory.createClass("class Price"));
    // The annotation uses the short name, which the file's import of jakarta.persistence.Entity
    // resolves.
    price.addAnnotationEntry(factory.createAnnotationEntry("@Entity"));
    // The body is created so the class already has braces, which the expected text below ends on.
    KtPsiUtilsKt.getOrCreateBody(price);

    Editor editor = Launcher.openEditor(project, file.getVirtualFile(), 0);
    JpaInspector inspector = showInspector(project);
    // "class ".length() is 6, so the offset is the first letter of Price, placing the caret on the
    // class name.
    int classOffset = editor.getDocument().getText().indexOf("class Price") + "class ".length();
    PTable table = tableShowing(inspector, editor, classOffset, "Table", null);
    // Column 1 is the value column and rowOf finds the row by its label; writing "prices" is
    // expected to add @Table(name = "prices") between @Entity and the class.
    table.getModel().setValueAt("prices", rowOf(table, "Table"), 1);
    assertTrue(editor.getDocument().getText().contains("@Entity\n@Table(name = \"prices\")\nclass Price {"), editor.getDocument().getText());
    // the row reads the name back from the Kotlin annotation
    tableShowing(inspector, editor, classOffset, "Table", "prices");
  }

  @Test
  void editingTheLengthRowOfAKotlinAttributeRewritesItsColumn() throws InterruptedException {
    Project project = SampleProject.open();
    PsiDirectory shop = PsiManager.getInstance(project).findDirectory(project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop"));
    KtFile file = (KtFile)shop.add(PsiFileFactory.getInstance(project).createFileFromText("Price.kt", KotlinLanguage.INSTANCE,
      "package com.example.shop\n\nimport jakarta.persistence.*\n\n"));
    KtPsiFactory factory = new KtPsiFactory(project, false);
    // The short @Entity, @Id and @Column names rely on the file's jakarta.persistence.* import.
    KtClassBody body = KtPsiUtilsKt.getOrCreateBody((KtClass)file.add(factory.createClass("@Entity\nclass Price")));
    // Both properties go before the right brace in turn, so id comes first and amount second.
    body.addBefore(factory.createProperty("@Id\nvar id: Long? = null"), body.getRBrace());
    body.addBefore(factory.createProperty("@Column(name = \"price_amount\", length = 20)\nvar amount: String? = null"), body.getRBrace());

    Editor editor = Launcher.openEditor(project, file.getVirtualFile(), 0);
    JpaInspector inspector = showInspector(project);
    // "var ".length() is 4, so the offset is the first letter of amount.
    int amountOffset = editor.getDocument().getText().indexOf("var amount") + "var ".length();
    // The Column row must show price_amount first, confirming the table is for amount before
    // Length is read.
    PTable table = tableShowing(inspector, editor, amountOffset, "Column", "price_amount");
    // rows maps each row label to its shown text, so Length reads "20" from the annotation.
    assertEquals("20", rows(table).get("Length"), rows(table).toString());
    // Only the length argument changes to 30; the name argument and the property line are expected
    // unchanged.
    table.getModel().setValueAt("30", rowOf(table, "Length"), 1);
    assertTrue(editor.getDocument().getText().contains("@Column(name = \"price_amount\", length = 30)\nvar amount: String? = null"),
               editor.getDocument().getText());
  }

  @Test
  void theCaretOnAnIndexOfAKotlinEntityShowsAndEditsTheIndexRows() throws InterruptedException {
    Project project = SampleProject.open();
    PsiDirectory shop = PsiManager.getInstance(project).findDirectory(project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop"));
    // This file is written out whole, with the @Table and its Index already in the text instead of
    // built from PSI nodes.
    KtFile file = (KtFile)shop.add(PsiFileFactory.getInstance(project).createFileFromText("Bin.kt", KotlinLanguage.INSTANCE,
      "package com.example.shop\n\nimport jakarta.persistence.*\n\n@Entity\n@Table(name = \"bin\", indexes = [Index(name = \"idx_bin_code\", columnList = \"code\")])\n"
      + "class Bin {\n    @Id\n    var id: Long? = null\n\n    var code: String? = null\n}\n"));

    Editor editor = Launcher.openEditor(project, file.getVirtualFile(), 0);
    // The offset is two characters into the first "Index(", inside the callee name, and the Index
    // name row must show idx_bin_code.
    PTable table = tableShowing(showInspector(project), editor, editor.getDocument().getText().indexOf("Index(") + 2, "Index name", "idx_bin_code");
    // Renaming through the row rewrites only the name argument inside the array; columnList stays
    // "code".
    table.getModel().setValueAt("idx_bin_sku", rowOf(table, "Index name"), 1);
    assertTrue(editor.getDocument().getText().contains("indexes = [Index(name = \"idx_bin_sku\", columnList = \"code\")]"), editor.getDocument().getText());
  }
}
