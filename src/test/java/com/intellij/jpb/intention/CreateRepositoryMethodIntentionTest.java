/*
 * Tests the Create Spring data repository method intention on entity fields. Each test sets two
 * static handlers: a chooser handler that picks a palette Item by caption, and a dialog handler
 * for the method dialog. It then invokes the intention at a field and checks the result. The first
 * test checks for a find-collection method in CustomerRepository. The second compares condition
 * counts in the intention's dialog and in a later Generate dialog. The third checks for a method
 * written to ProductRepository.
 */
package com.intellij.jpb.intention;

import com.intellij.host.CodeInsight;
import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.ui.toolwindow.palette.RepositoryCollectionMethodDialog;
import com.intellij.jpb.ui.toolwindow.palette.RepositoryMethodDialog;
import com.intellij.jpb.ui.toolwindow.palette.item.Item;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Alt+Enter on an entity field → a find-collection method by that field is added to the entity's repository. */
class CreateRepositoryMethodIntentionTest {
  @AfterEach
  void removeHandlers() {
    // Both handlers are static, so they are cleared together after each test.
    JBPopupFactory.setTestChooserHandler(null);
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void methodByTheFieldIsAddedToTheRepository() throws Exception {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/Customer.java");
    String before = new String(file.contentsToByteArray());
    // +16 from "private String email;" falls just after the e of email, because "private String "
    // is 15 characters.
    Editor editor = Launcher.openEditor(project, file, before.indexOf("private String email;") + 16);
    PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
    // Picks the palette item captioned Find Collection. Items of any other type or caption are
    // skipped, and null is returned if none matches.
    JBPopupFactory.setTestChooserHandler(items -> items.stream()
      .filter(item -> item instanceof Item && "Find Collection".equals(((Item)item).getCaption())).findFirst().orElse(null));
    // Only the collection-method dialog is confirmed; any other dialog is cancelled.
    DialogWrapper.setTestDialogHandler(dialog -> dialog instanceof RepositoryCollectionMethodDialog ? DialogWrapper.OK_EXIT_CODE : DialogWrapper.CANCEL_EXIT_CODE);

    CodeInsight.CaretAction create = CodeInsight.findActionAt(editor, psiFile, "Create Spring data repository method");
    assertNotNull(create, CodeInsight.actionsAt(editor, psiFile).toString());
    create.invoke();
    FileDocumentManager.getInstance().saveAllDocuments();

    String text = Files.readString(Path.of(project.getBasePath(), "src/main/java/com/example/shop/CustomerRepository.java"));
    // The method name and parameter come from the email field the caret was on.
    assertTrue(text.contains("List<Customer> findByEmail(String email);"), text);
  }

  /** The field seeds the intention's dialog only: Generate's dialog of the same item after it opens with no condition. */
  @Test
  void generateAfterTheIntentionOpensWithNoCondition() throws Exception {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/Customer.java");
    Editor editor = Launcher.openEditor(project, file, new String(file.contentsToByteArray()).indexOf("private String email;") + 16);
    JBPopupFactory.setTestChooserHandler(items -> items.stream()
      .filter(item -> item instanceof Item && "Exists".equals(((Item)item).getCaption())).findFirst().orElse(null));
    List<Integer> conditions = new ArrayList<>();
    DialogWrapper.setTestDialogHandler(dialog -> {
      // Records how many condition rows the dialog's attribute table holds, then cancels so
      // nothing is written.
      conditions.add(((RepositoryMethodDialog)dialog).getAttributeTable().getValues().size());
      return DialogWrapper.CANCEL_EXIT_CODE;
    });

    // First dialog: opened by the intention from the email field.
    CodeInsight.findActionAt(editor, PsiManager.getInstance(project).findFile(file), "Create Spring data repository method").invoke();
    VirtualFile repository = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/CustomerRepository.java");
    // Second dialog: opened by the repository action, with the caret at the first "String name);"
    // in CustomerRepository rather than on an entity field.
    Launcher.runAction(project, "com.intellij.jpb.action.CreateRepositoryMethodAction", repository, new String(repository.contentsToByteArray()).indexOf("String name);"));

    // The intention's dialog starts with one condition (email) and the later dialog with none. The
    // field's seed therefore does not carry over to the next dialog of the same item.
    assertEquals(List.of(1, 0), conditions);
  }

  @Test
  void repositoryIsCreatedThenTheMethodWritten() throws Exception {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/Product.java");
    // As above, +16 puts the caret just after the n of Product's name field.
    Editor editor = Launcher.openEditor(project, file, new String(file.contentsToByteArray()).indexOf("private String name;") + 16);
    PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
    JBPopupFactory.setTestChooserHandler(items -> items.stream()
      .filter(item -> item instanceof Item && "Find Collection".equals(((Item)item).getCaption())).findFirst().orElse(null));
    // Every dialog is confirmed, whichever ones creating ProductRepository and the method require.
    DialogWrapper.setTestDialogHandler(dialog -> DialogWrapper.OK_EXIT_CODE);

    CodeInsight.findActionAt(editor, psiFile, "Create Spring data repository method").invoke();
    FileDocumentManager.getInstance().saveAllDocuments();

    String text = Files.readString(Path.of(project.getBasePath(), "src/main/java/com/example/shop/ProductRepository.java"));
    // ProductRepository.java must now exist on disk and hold the new finder.
    assertTrue(text.contains("List<Product> findByName(String name);"), text);
  }
}
