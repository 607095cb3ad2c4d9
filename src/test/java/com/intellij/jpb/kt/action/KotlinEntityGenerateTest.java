/*
 * Runs the plug-in's generators against a Kotlin entity, Box.kt, written by sampleWith into a
 * Kotlin source root, and checks the Kotlin they produce. Most tests drive a palette action: a
 * chooser handler picks an item by caption, a dialog handler fills the dialog, often by searching
 * its Swing tree with find or collect, and answers OK, and the file is read back. Others use caret
 * intentions, inspections and their fixes, or EntityWriter directly. All three global handlers are
 * reset after each test, because they are static and would otherwise carry over.
 */
package com.intellij.jpb.kt.action;

import com.intellij.host.CodeInsight;
import com.intellij.jpa.jpb.model.backend.ed.EntityWriter;
import com.intellij.jpa.jpb.model.model.Datatypes;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.model.EntityAttributeModel;
import com.intellij.jpa.jpb.model.model.EntityPsi;
import com.intellij.jpa.jpb.model.ui.component.SPackageNameReferenceEditorCombo;
import com.intellij.host.Launcher;
import com.intellij.jpa.jpb.model.model.SourceLanguage;
import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.action.creation.mappedSuperClass.ExtractMappedSuperClassDialog;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.jpb.ui.toolwindow.palette.item.Item;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassOwner;
import com.intellij.psi.PsiManager;
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm;
import com.intellij.ui.EditorTextField;
import com.intellij.ui.components.JBList;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The Kotlin twins reached from a Kotlin entity file write valid Kotlin. */
class KotlinEntityGenerateTest {
  /**
   * Path relative to the project base, under a Kotlin source root the sample may lack.
   */
  private static final String BOX = "src/main/kotlin/com/example/depot/Box.kt";

  @AfterEach
  void removeHandlers() {
    // Each handler is static, so leaving one set would answer prompts in later tests.
    JBPopupFactory.setTestChooserHandler(null);
    DialogWrapper.setTestDialogHandler(null);
    Messages.setTestDialogHandler(null);
  }

  /**
   * Opens the sample project and writes text as Box.kt, creating the missing depot directories
   * first.
   */
  private static Project sampleWith(String text) throws IOException {
    Project project = SampleProject.open();
    Path box = Path.of(project.getBasePath(), BOX);
    Files.createDirectories(box.getParent());
    Files.writeString(box, text);
    return project;
  }

  @Test
  void generateIndexInAKotlinEntityWritesAnArrayArgument() throws Exception {
    String text = "package com.example.depot\n\nimport jakarta.persistence.*\n\n@Entity\n@Table(name = \"box\")\nclass Box {\n"
                  + "    @Id\n    var id: Long? = null\n\n    var label: String? = null\n}\n";
    Project project = sampleWith(text);
    // A one-element array so the lambda can read a caption that changes between the two runs; a
    // plain local would have to be effectively final.
    String[] caption = {"Index"};
    JBPopupFactory.setTestChooserHandler(items -> items.stream()
      .filter(item -> item instanceof Item && caption[0].equals(((Item)item).getCaption())).findFirst().orElse(null));
    DialogWrapper.setTestDialogHandler(dialog -> {
      List<JBList<?>> lists = new ArrayList<>();
      collect(dialog.getContentPanel(), lists);
      // The first JBList in depth-first order is taken as the list of available columns.
      JBList<?> available = lists.get(0);
      // Selects label; if several entries matched, the last one would end up selected.
      for (int i = 0; i < available.getModel().getSize(); i++) {
        if ("label".equals(available.getModel().getElementAt(i))) available.setSelectedIndex(i);
      }
      // A click event with a click count of 2 is delivered straight to every mouse listener, as a
      // double-click on the selected entry would be.
      MouseEvent doubleClick = new MouseEvent(available, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 0, 0, 2, false);
      for (MouseListener listener : available.getMouseListeners()) listener.mouseClicked(doubleClick);
      return DialogWrapper.OK_EXIT_CODE;
    });
    VirtualFile file = project.getBaseDir().findFileByRelativePath(BOX);

    // Caret on the label property, so the action runs inside Box.
    assertTrue(Launcher.runAction(project, "com.intellij.jpb.action.creation.entity.CreateIndexAction", file, text.indexOf("var label")));

    String written = Files.readString(Path.of(project.getBasePath(), BOX));
    // Kotlin annotation arrays use brackets, as in indexes = [Index(...)]; the index name here is
    // idx_box_label, from table box and column label.
    assertTrue(written.contains("@Table(name = \"box\", indexes = [Index(name = \"idx_box_label\", columnList = \"label\")])"), written);

    // A one-element array inside a one-element array: both in brackets.
    caption[0] = JpaBuddyBundle.message("NewType.UNIQUE_CONSTRAINT");
    // The offset is recomputed from the rewritten file, since the first run shifted the text.
    assertTrue(Launcher.runAction(project, "com.intellij.jpb.action.creation.entity.CreateIndexAction", file, written.indexOf("var label")));
    written = Files.readString(Path.of(project.getBasePath(), BOX));
    // Both the constraint's columnNames array and the outer array close with a bracket.
    assertTrue(written.contains("columnNames = [\"label\"])])"), written);
  }

  @Test
  void generateAttributeInAKotlinEntityWritesAProperty() throws Exception {
    String text = "package com.example.depot\n\nimport jakarta.persistence.*\n\n@Entity\nclass Box {\n    @Id\n    var id: Long? = null\n}\n";
    Project project = sampleWith(text);
    // The first chooser item is a component holding a type editor; String is typed there before
    // the item is returned as the choice.
    JBPopupFactory.setTestChooserHandler(items -> {
      find((Component)items.get(0), EditorTextField.class).setText("String");
      return items.get(0);
    });
    DialogWrapper.setTestDialogHandler(dialog -> {
      // The attribute form's name property becomes sku.
      find(dialog.getContentPanel(), JpaAttributeForm.class).setPropertyValue("name", "sku");
      return DialogWrapper.OK_EXIT_CODE;
    });

    assertTrue(Launcher.runAction(project, "com.intellij.jpb.action.creation.entity.GenerateEntityAttributeAction",
                                  project.getBaseDir().findFileByRelativePath(BOX), text.indexOf("var id")));

    String written = Files.readString(Path.of(project.getBasePath(), BOX));
    // Expected: @Column with the name, then a nullable var initialised to null.
    assertTrue(written.contains("@Column(name = \"sku\")\nvar sku: String? = null"), written);
  }

  /**
   * Depth-first search like collect, but stopping at the first component of the given type; null
   * when there is none, so callers that dereference the result rely on it being present.
   */
  private static <T> T find(Component root, Class<T> type) {
    if (type.isInstance(root)) return type.cast(root);
    for (Component child : root instanceof Container container ? container.getComponents() : new Component[0]) {
      T found = find(child, type);
      if (found != null) return found;
    }
    return null;
  }

  @Test
  void aKotlinEntityWithoutANoArgConstructorIsReported() throws IOException {
    // Box has only constructor parameters without defaults; Lid gives its one parameter a default.
    Project project = sampleWith("package com.example.depot\n\nimport jakarta.persistence.*\n\n@Entity\nclass Box(@Id var id: Long, var label: String)\n"
                                 + "\n@Entity\nclass Lid(@Id var id: Long? = null)\n");
    var problems = CodeInsight.inspect(PsiManager.getInstance(project).findFile(project.getBaseDir().findFileByRelativePath(BOX)),
                                       "NoArgsConstructorInspection");
    // Exactly one problem, and it points at Box, so Lid, whose only parameter has a default, is
    // not reported.
    assertEquals(1, problems.size(), problems.toString());
    assertTrue(problems.get(0).descriptor().getPsiElement().getText().contains("class Box("), problems.toString());
  }

  @Test
  void extractMappedSuperclassInKotlinMovesTheProperty() throws Exception {
    String text = "package com.example.depot\n\nimport jakarta.persistence.*\n\n@Entity\nclass Box {\n    @Id\n    @GeneratedValue\n"
                  + "    var id: Long? = null\n\n    var label: String? = null\n}\n";
    Project project = sampleWith(text);
    VirtualFile file = project.getBaseDir().findFileByRelativePath(BOX);
    // Caret five characters into "var id", on the d of the name id.
    Editor editor = Launcher.openEditor(project, file, text.indexOf("var id") + 5);
    DialogWrapper.setTestDialogHandler(dialog -> {
      ((ExtractMappedSuperClassDialog)dialog).setClassName("BaseBox");
      ((ExtractMappedSuperClassDialog)dialog).getLanguageRadioButtonPanel().setSelectedItem(SourceLanguage.KOTLIN);
      return DialogWrapper.OK_EXIT_CODE;
    });
    PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
    CodeInsight.CaretAction extract = CodeInsight.findActionAt(editor, psiFile, "Extract MappedSuperclass...");
    // The failure message lists every action offered at the caret.
    assertNotNull(extract, CodeInsight.actionsAt(editor, psiFile).toString());
    extract.invoke();
    FileDocumentManager.getInstance().saveAllDocuments();

    String base = Files.readString(Path.of(project.getBasePath(), "src/main/kotlin/com/example/depot/BaseBox.kt"));
    String box = Files.readString(Path.of(project.getBasePath(), BOX));
    // Any whitespace is allowed; the moved property keeps @Id and @GeneratedValue, and the base
    // class is open, which Kotlin requires before Box can extend it.
    assertTrue(Pattern.compile("@MappedSuperclass\\s+open class BaseBox \\{\\s+@Id\\s+@GeneratedValue\\s+var id: Long\\? = null").matcher(base).find(), base);
    assertTrue(base.contains("import jakarta.persistence.*\n"), base); // what @Id and @GeneratedValue stand for
    // Box now extends BaseBox through its constructor call and no longer declares id.
    assertTrue(box.contains("class Box : BaseBox() {") && !box.contains("var id"), box);
  }

  @Test
  void extractMappedSuperclassMovesAPropertyAddedInTheSameSessionWithItsAnnotations() throws Exception {
    String text = "package com.example.depot\n\nimport jakarta.persistence.*\n\n@Entity\nclass Box {\n    @Id\n    var id: Long? = null\n}\n";
    Project project = sampleWith(text);
    VirtualFile file = project.getBaseDir().findFileByRelativePath(BOX);
    PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
    PsiClass box = ((PsiClassOwner)psiFile).getClasses()[0];
    // An Integer attribute with column box_weight, added through EntityWriter inside a write
    // command rather than typed into the file.
    EntityAttributeModel weight = new EntityAttributeModel("weight", Datatypes.BasicDatatype.Integer, EntityAttribute.MappingType.DATATYPE);
    weight.setColumnPhysical("box_weight");
    WriteCommandAction.runWriteCommandAction(project, () -> EntityWriter.getInstance(box).addAttribute(EntityPsi.getInstance(box), box, weight, -1));
    // The offset comes from the PSI text, since the property exists only after the write above.
    Editor editor = Launcher.openEditor(project, file, psiFile.getText().indexOf("var weight") + 5);
    DialogWrapper.setTestDialogHandler(dialog -> {
      ((ExtractMappedSuperClassDialog)dialog).setClassName("WeighedBox");
      ((ExtractMappedSuperClassDialog)dialog).getLanguageRadioButtonPanel().setSelectedItem(SourceLanguage.KOTLIN);
      return DialogWrapper.OK_EXIT_CODE;
    });
    CodeInsight.findActionAt(editor, psiFile, "Extract MappedSuperclass...").invoke();
    FileDocumentManager.getInstance().saveAllDocuments();

    String base = Files.readString(Path.of(project.getBasePath(), "src/main/kotlin/com/example/depot/WeighedBox.kt"));
    String written = Files.readString(Path.of(project.getBasePath(), BOX));
    // The Integer datatype is written as Kotlin's Int, and the @Column annotation moves with the
    // property.
    assertTrue(base.contains("@Column(name = \"box_weight\")\nvar weight: Int? = null"), base);
    // No text containing weight is left in Box.
    assertTrue(written.contains("class Box : WeighedBox() {") && !written.contains("weight"), written);
  }

  @Test
  void jpaUtilitiesReplaceTheEqualsHashCodeAndToStringOfAKotlinEntity() throws Exception {
    String text = "package com.example.depot\n\nimport jakarta.persistence.*\n\n@Entity\nclass Box {\n    @Id\n    var id: Long? = null\n\n"
                  + "    override fun equals(other: Any?): Boolean = other is Box\n\n    override fun hashCode(): Int = 7\n\n"
                  + "    override fun toString(): String = \"Box\"\n}\n";
    Project project = sampleWith(text);
    Path box = Path.of(project.getBasePath(), BOX);
    // Every message prompt answers YES and every dialog answers OK.
    Messages.setTestDialogHandler(message -> Messages.YES);
    DialogWrapper.setTestDialogHandler(dialog -> DialogWrapper.OK_EXIT_CODE);
    // The two captions run in turn, each with its own chooser handler; the offset is reread from
    // disk because the first run rewrites the file.
    for (String caption : List.of("Equals and hash code", "To string")) {
      JBPopupFactory.setTestChooserHandler(items -> items.stream()
        .filter(item -> item instanceof Item && caption.equals(((Item)item).getCaption())).findFirst().orElse(null));
      assertTrue(Launcher.runAction(project, "com.intellij.jpb.action.creation.entity.GenerateUtilitiesAction",
                                    project.getBaseDir().findFileByRelativePath(BOX), Files.readString(box).indexOf("var id")));
    }

    String written = Files.readString(box);
    assertTrue(written.contains("final override fun equals(other: Any?): Boolean {") && written.contains("final override fun hashCode(): Int =")
               && written.contains("return this::class.simpleName + \"(id = $id )\""), written);
    // The hand-written bodies are gone, so the generated members replaced the old ones instead of
    // being added beside them.
    assertTrue(!written.contains("= other is Box") && !written.contains("= 7") && !written.contains("= \"Box\""), written);
  }

  @Test
  void createEntityOnAnUnresolvedKotlinTypeImportsTheNewClassAndMapsIt() throws Exception {
    String text = "package com.example.depot\n\nimport jakarta.persistence.*\n\n@Entity\nclass Box {\n    @Id\n    var id: Long? = null\n\n"
                  + "    var lid: Lid? = null\n}\n";
    Project project = sampleWith(text);
    VirtualFile file = project.getBaseDir().findFileByRelativePath(BOX);
    // Caret one character into "Lid?", on the unresolved type name.
    Editor editor = Launcher.openEditor(project, file, text.indexOf("Lid?") + 1);
    DialogWrapper.setTestDialogHandler(dialog -> {
      // The new class goes to com.example.lids, a package other than Box's, so an import is
      // expected.
      find(dialog.getContentPanel(), SPackageNameReferenceEditorCombo.class).setText("com.example.lids");
      return DialogWrapper.OK_EXIT_CODE;
    });
    // The fix is found by name among the actions at the caret; the result is read from the editor
    // document, with no save.
    CodeInsight.findActionAt(editor, PsiManager.getInstance(project).findFile(file), "CreateCustomEntityFix").invoke();

    String written = editor.getDocument().getText();
    // Expected: the import plus a @ManyToOne mapping whose join column is lid_id.
    assertTrue(written.contains("import com.example.lids.Lid\n") && written.contains("@JoinColumn(name = \"lid_id\")\n@ManyToOne\nvar lid: Lid? = null"), written);
  }

  @Test
  void theFixOfADataClassEntityWritesEqualsAndHashCode() throws IOException {
    Project project = sampleWith("package com.example.depot\n\nimport jakarta.persistence.*\n\n@Entity\ndata class Box(@Id var id: Long? = null, var label: String? = null)\n");
    PsiFile file = PsiManager.getInstance(project).findFile(project.getBaseDir().findFileByRelativePath(BOX));
    // The editor is opened on the class line before the inspection runs.
    Launcher.openEditor(project, file.getVirtualFile(), file.getText().indexOf("class Box"));
    List<CodeInsight.Problem> problems = CodeInsight.inspect(file, "DataClassEqualsAndHashCodeInspection");
    assertEquals(1, problems.size(), problems.toString());
    // Applies the first fix of the single problem.
    CodeInsight.applyFix(problems.get(0), problems.get(0).getFixes().get(0));

    // Read from the PSI file, which shows the fix without saving to disk.
    String text = file.getText();
    assertTrue(text.contains("override fun equals(") && text.contains("override fun hashCode()"), text);
  }

  /**
   * Adds every JBList in the tree, depth-first, with a component added before its children;
   * children of a list are searched too.
   */
  private static void collect(Component root, List<JBList<?>> out) {
    if (root instanceof JBList<?> list) out.add(list);
    if (root instanceof Container container) {
      for (Component child : container.getComponents()) collect(child, out);
    }
  }
}
