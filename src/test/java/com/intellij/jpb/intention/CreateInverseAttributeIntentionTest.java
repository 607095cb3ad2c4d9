/*
 * Puts the caret on the type of OrderLine's product field and invokes the intention that creates
 * the inverse attribute on Product. Any Messages dialog is answered with OK. All documents are
 * saved, and Product.java is then read from disk to check for a one-to-many list of OrderLine
 * mapped by product.
 */
package com.intellij.jpb.intention;

import com.intellij.host.CodeInsight;
import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Alt+Enter on an owning many-to-one: the referenced entity gets the one-to-many side, mapped by it.
 */
class CreateInverseAttributeIntentionTest {
  @AfterEach
  void removeHandler() {
    // The Messages handler is static and is reset so that later tests get real dialog behaviour.
    Messages.setTestDialogHandler(null);
  }

  @Test
  void inverseOneToManyIsAddedToTheReferencedEntity() throws Exception {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/OrderLine.java");
    String before = new String(file.contentsToByteArray());
    // An offset of 10 from the match falls inside the type name Product, because "private " takes
    // 8 characters.
    Editor editor = Launcher.openEditor(project, file, before.indexOf("private Product product;") + 10);
    PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
    // Any Messages dialog the intention opens is confirmed with OK.
    Messages.setTestDialogHandler(message -> Messages.OK);

    CodeInsight.CaretAction create = CodeInsight.findActionAt(editor, psiFile, "Create inverse attribute for Product#orderLine");
    assertNotNull(create, CodeInsight.actionsAt(editor, psiFile).toString());
    create.invoke();
    // The intention edits in-memory documents; saving them is what lets Files.readString see the
    // change on disk.
    FileDocumentManager.getInstance().saveAllDocuments();

    String text = Files.readString(Path.of(project.getBasePath(), "src/main/java/com/example/shop/Product.java"));
    assertTrue(text.contains("@OneToMany(mappedBy = \"product\")"), text);
    // The collection field name is the plural of OrderLine's simple name, starting with a
    // lower-case letter.
    assertTrue(text.contains("private List<OrderLine> orderLines"), text);
  }
}
