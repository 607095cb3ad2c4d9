/*
 * Puts the caret in Product's class header and answers the EntityCreationDialog with the name
 * Supplier. It then invokes Create Referenced Entity and reads both files from disk. Supplier.java
 * must declare the class, and Product must gain a many-to-one supplier field with join column
 * supplier_id.
 */
package com.intellij.jpb.intention;

import com.intellij.host.CodeInsight;
import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.action.creation.entity.EntityCreationDialog;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Alt+Enter on the entity's header: a new entity is created and the current one refers to it (many-to-one by default).
 */
class CreateReferencedEntityIntentionTest {
  @AfterEach
  void removeHandler() {
    // The dialog handler is static; clearing it stops the Supplier naming from reaching other
    // tests.
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void newEntityAndManyToOneToItAreWritten() throws Exception {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/Product.java");
    String before = new String(file.contentsToByteArray());
    // +14 from "public class Product" falls just after the P of Product, because "public class "
    // is 13 characters.
    Editor editor = Launcher.openEditor(project, file, before.indexOf("public class Product") + 14);
    PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
    // The handler casts every dialog to EntityCreationDialog, so this flow must open only that
    // dialog type.
    DialogWrapper.setTestDialogHandler(dialog -> {
      ((EntityCreationDialog)dialog).setClassName("Supplier");
      return DialogWrapper.OK_EXIT_CODE;
    });

    CodeInsight.CaretAction create = CodeInsight.findActionAt(editor, psiFile, "Create Referenced Entity");
    assertNotNull(create, CodeInsight.actionsAt(editor, psiFile).toString());
    create.invoke();
    // Saving writes both the edited Product and the new Supplier to disk before they are read.
    FileDocumentManager.getInstance().saveAllDocuments();

    String supplier = Files.readString(Path.of(project.getBasePath(), "src/main/java/com/example/shop/Supplier.java"));
    assertTrue(supplier.contains("public class Supplier"), supplier);
    String text = Files.readString(Path.of(project.getBasePath(), "src/main/java/com/example/shop/Product.java"));
    // [^;]* lets @ManyToOne carry attributes without reaching into an earlier declaration. The
    // join column name is the field name plus _id.
    assertTrue(Pattern.compile("@ManyToOne[^;]*\\s+@JoinColumn\\(name = \"supplier_id\"\\)\\s+private Supplier supplier;").matcher(text).find(), text);
  }
}
