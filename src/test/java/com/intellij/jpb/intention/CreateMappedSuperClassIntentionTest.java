/*
 * Tests the Extract MappedSuperclass intention through the extract helper. The helper puts the
 * caret on an entity's field, sets the new class's name in the dialog, invokes the intention,
 * saves, and returns the new superclass's source from disk. The tests check three things. The
 * first is that the moved field keeps its annotations and getter while the entity now extends the
 * superclass. The second is that a field still used by the entity becomes protected. The third is
 * that a setter returning the entity is retyped to the superclass.
 */
package com.intellij.jpb.intention;

import com.intellij.host.CodeInsight;
import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.action.creation.mappedSuperClass.ExtractMappedSuperClassDialog;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Alt+Enter on an entity's field: the field (with its accessors) moves to a new @MappedSuperclass the entity extends. */
class CreateMappedSuperClassIntentionTest {
  /** An entity whose setter returns the entity itself. */
  private static final String TAG = """
    package com.example.shop;

    import jakarta.persistence.Entity;
    import jakarta.persistence.Id;

    @Entity
    public class Tag {
        @Id
        private Long id;

        private String label;

        public String getLabel() {
            return label;
        }

        public Tag setLabel(String label) {
            this.label = label;
            return this;
        }
    }
    """;

  @AfterEach
  void removeHandler() {
    // The dialog handler is static; clearing it keeps the name-setting handler from reaching other
    // tests.
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void attributeAtTheCaretMovesToTheNewMappedSuperclass() throws Exception {
    Project project = SampleProject.open();
    // Extracts Customer's id field; the returned text is BaseEntity.java.
    String base = extract(project, "Customer", "private Long id;", "BaseEntity");

    String customer = Files.readString(Path.of(project.getBasePath(), "src/main/java/com/example/shop/Customer.java"));
    // The new class may or may not be abstract; either form passes.
    assertTrue(Pattern.compile("@MappedSuperclass\\s+public (abstract )?class BaseEntity").matcher(base).find(), base);
    // The id, generated-value and column annotations must move with the field in this order, with
    // any whitespace between them.
    assertTrue(Pattern.compile("@Id\\s+@GeneratedValue\\(strategy = GenerationType.IDENTITY\\)\\s+@Column\\(name = \"id\", nullable = false\\)\\s+private Long id;").matcher(base).find(), base);
    assertTrue(base.contains("public Long getId()"), base);
    assertTrue(customer.contains("public class Customer extends BaseEntity"), customer);
    // Neither the field nor its getter may remain in Customer after the move.
    assertFalse(customer.contains("private Long id;"), customer);
    assertFalse(customer.contains("getId()"), customer);
  }

  /** Order's constructor still assigns the moved customer field, so the field may not be private in the superclass. */
  @Test
  void aMovedFieldTheEntityStillUsesIsNotPrivate() throws Exception {
    String base = extract(SampleProject.open(), "Order", "private Customer customer;", "OwnedEntity");
    // The join column moves with the field, and the field's modifier becomes protected instead of
    // private.
    assertTrue(Pattern.compile("@JoinColumn\\(name = \"customer_id\"\\)\\s+protected Customer customer;").matcher(base).find(), base);
  }

  /** A moved setter that returned the entity returns the superclass, where the entity type would not compile. */
  @Test
  void aMovedSetterReturningTheEntityReturnsTheSuperclass() throws Exception {
    Project project = SampleProject.open();
    VirtualFile dir = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop");
    // Tag is written into the sample in a write action before the field is extracted from it.
    WriteAction.run(() -> dir.createChildData(this, "Tag.java").setBinaryContent(TAG.getBytes(StandardCharsets.UTF_8)));

    String base = extract(project, "Tag", "private String label;", "LabelledEntity");
    // setLabel now returns LabelledEntity instead of Tag, and its return this still compiles
    // because this is a LabelledEntity.
    assertTrue(base.contains("public LabelledEntity setLabel(String label) {"), base);
  }

  /** Alt+Enter "Extract MappedSuperclass..." on the entity's field; the new superclass's text. */
  private static String extract(Project project, String entity, String field, String superclass) throws Exception {
    VirtualFile file = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/" + entity + ".java");
    // The offset is the field declaration's end minus 3, which lands inside the field name. For
    // "private Long id;" it is just before id, and for "private String label;" it is inside label.
    Editor editor = Launcher.openEditor(project, file, new String(file.contentsToByteArray()).indexOf(field) + field.length() - 3);
    PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
    // The handler casts every dialog to ExtractMappedSuperClassDialog, so this flow must open only
    // that dialog. The handler sets the class name and confirms.
    DialogWrapper.setTestDialogHandler(dialog -> {
      ((ExtractMappedSuperClassDialog)dialog).setClassName(superclass);
      return DialogWrapper.OK_EXIT_CODE;
    });

    CodeInsight.CaretAction extract = CodeInsight.findActionAt(editor, psiFile, "Extract MappedSuperclass...");
    assertNotNull(extract, CodeInsight.actionsAt(editor, psiFile).toString());
    extract.invoke();
    // Saving writes both the entity and the new superclass to disk before they are read back.
    FileDocumentManager.getInstance().saveAllDocuments();
    return Files.readString(Path.of(project.getBasePath(), "src/main/java/com/example/shop/" + superclass + ".java"));
  }
}
