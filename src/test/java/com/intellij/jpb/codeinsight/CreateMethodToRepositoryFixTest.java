/*
 * Writes a caller whose repository call does not resolve, opens it in an editor with the caret
 * inside the method name, and invokes the create-query-method fix found there. Two test handlers
 * stand in for the user: the chooser handler picks the Find Collection Query palette item, and the
 * dialog handler adds the condition attribute before pressing OK. The repository file is then read
 * from disk and checked for the new method. The Java case also checks the generated query, while
 * the Kotlin case checks only the signature.
 */
package com.intellij.jpb.codeinsight;

import com.intellij.host.CodeInsight;
import com.intellij.host.Launcher;
import com.intellij.jpa.jpb.model.repository.RepositoryAttribute;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.ui.toolwindow.palette.RepositoryCollectionMethodDialog;
import com.intellij.jpb.ui.toolwindow.palette.item.Item;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Alt+Enter on an unresolved call on a repository offers "Create query repository method"; the chosen
 * find-collection query method of that name is written into the repository, which is not open yet.
 */
class CreateMethodToRepositoryFixTest {
  /**
   * The call to findByEmail is the unresolved reference on which the fix is expected.
   */
  private static final String SERVICE = """
    package com.example.shop;

    public class CustomerService {
        private CustomerRepository customers;

        void byEmail() {
            customers.findByEmail("a@b.c");
        }
    }
    """;

  @AfterEach
  void removeHandlers() {
    // Both handlers are static. Resetting them keeps the chooser and dialog answers from carrying
    // into other tests.
    JBPopupFactory.setTestChooserHandler(null);
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void unresolvedRepositoryCallBecomesAQueryMethod() throws Exception {
    Project project = SampleProject.open();
    VirtualFile dir = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop");
    // Creating and filling a VFS file needs write access, hence WriteAction.compute.
    VirtualFile service = WriteAction.compute(() -> {
      VirtualFile file = dir.createChildData(this, "CustomerService.java");
      file.setBinaryContent(SERVICE.getBytes(StandardCharsets.UTF_8));
      return file;
    });
    // The + 1 puts the caret inside the method name, where the fix is looked up, rather than just
    // before it.
    Editor editor = Launcher.openEditor(project, service, SERVICE.indexOf("findByEmail") + 1);
    PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
    // Only an Item whose caption is Find Collection Query is chosen. If no offered item matches,
    // the handler returns null.
    JBPopupFactory.setTestChooserHandler(items -> items.stream()
      .filter(item -> item instanceof Item && "Find Collection Query".equals(((Item)item).getCaption())).findFirst().orElse(null));
    // Adding the email attribute with operator NotSet is what the where clause checked below,
    // c.email = :email, depends on.
    DialogWrapper.setTestDialogHandler(dialog -> {
      ((RepositoryCollectionMethodDialog)dialog).addRepositoryAttribute(new RepositoryAttribute(RepositoryAttribute.OperatorType.NotSet, "email"));
      return DialogWrapper.OK_EXIT_CODE;
    });

    CodeInsight.CaretAction fix = CodeInsight.findActionAt(editor, file, "Create query repository method findByEmail");
    // On failure, the message lists the actions that were offered at the caret.
    assertNotNull(fix, CodeInsight.actionsAt(editor, file).toString());
    fix.invoke();
    // The fix edits documents in memory, so they are saved before the repository file is read from
    // disk.
    FileDocumentManager.getInstance().saveAllDocuments();

    String text = Files.readString(Path.of(project.getBasePath(), "src/main/java/com/example/shop/CustomerRepository.java"));
    // The query is expected to compare email for equality against the email named parameter.
    assertTrue(text.contains("@Query(\"select c from Customer c where c.email = :email\")"), text);
    assertTrue(text.contains("List<Customer> findByEmail(@Param(\"email\") String email);"), text);
  }

  /** The same fix on a call in a Kotlin file: the repository is the class of the call's receiver type. */
  @Test
  void unresolvedRepositoryCallInKotlinBecomesAQueryMethod() throws Exception {
    Project project = SampleProject.open();
    String finder = """
      package com.example.shop

      class CustomerFinder(private val customers: CustomerRepository) {
          fun active() = customers.findAllByStatus(CustomerStatus.ACTIVE)
      }
      """;
    // The Kotlin source is written straight to disk under the Java source root and then looked up
    // through the VFS.
    Files.writeString(Path.of(project.getBasePath(), "src/main/java/com/example/shop/CustomerFinder.kt"), finder);
    VirtualFile kt = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/CustomerFinder.kt");
    Editor editor = Launcher.openEditor(project, kt, finder.indexOf("findAllByStatus") + 1);
    PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
    JBPopupFactory.setTestChooserHandler(items -> items.stream()
      .filter(item -> item instanceof Item && "Find Collection Query".equals(((Item)item).getCaption())).findFirst().orElse(null));
    DialogWrapper.setTestDialogHandler(dialog -> {
      ((RepositoryCollectionMethodDialog)dialog).addRepositoryAttribute(new RepositoryAttribute(RepositoryAttribute.OperatorType.NotSet, "status"));
      return DialogWrapper.OK_EXIT_CODE;
    });

    // Here the fix is invoked without first asserting that it was found.
    CodeInsight.findActionAt(editor, file, "Create query repository method findAllByStatus").invoke();
    FileDocumentManager.getInstance().saveAllDocuments();

    String text = Files.readString(Path.of(project.getBasePath(), "src/main/java/com/example/shop/CustomerRepository.java"));
    // The parameter is expected to be typed CustomerStatus, the type of the argument in the Kotlin
    // call, with a List of Customer returned.
    assertTrue(text.contains("List<Customer> findAllByStatus(@Param(\"status\") CustomerStatus status);"), text);
  }
}
