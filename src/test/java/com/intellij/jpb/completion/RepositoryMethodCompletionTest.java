/*
 * Drives code completion on a repository field inside a Spring component and checks that choosing
 * the "find" lookup item both adds a method to the repository interface and inserts a call to it.
 * The test writes a source file into the sample project and opens an editor with the caret just
 * after the dot. It installs static test handlers that answer the popup chooser and the dialog in
 * place of a user. It then completes, chooses the item, saves documents and reads the repository
 * and service files back from disk as plain text.
 */
package com.intellij.jpb.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.host.CodeInsight;
import com.intellij.host.Launcher;
import com.intellij.jpa.jpb.model.repository.RepositoryAttribute;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.ui.toolwindow.palette.RepositoryCollectionMethodDialog;
import com.intellij.jpb.ui.toolwindow.palette.item.Item;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * After `customerRepository.` in a Spring bean, the "find" item opens the find dialog; the method is added to the
 * repository and its call inserted.
 */
class RepositoryMethodCompletionTest {
  /**
   * The chooser and dialog handlers are static, so clearing them after each test keeps a later
   * test from having its popups or dialogs answered by this test's lambdas.
   */
  @AfterEach
  void removeHandlers() {
    JBPopupFactory.setTestChooserHandler(null);
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void findMethodIsCreatedAndCalled() throws Exception {
    Project project = SampleProject.open();
    // The service class is written straight to disk under the sample project's source root, so the
    // virtual file system must be refreshed before the file can be opened.
    Path service = Path.of(project.getBasePath(), "src/main/java/com/example/shop/CustomerFinder.java");
    // The statement `return customerRepository.;` is left incomplete on purpose: completion runs
    // at the empty member position after the dot.
    Files.writeString(service, """
      package com.example.shop;

      import org.springframework.stereotype.Component;

      @Component
      public class CustomerFinder {
          private final CustomerRepository customerRepository;

          public CustomerFinder(CustomerRepository customerRepository) {
              this.customerRepository = customerRepository;
          }

          public Object byEmail() {
              return customerRepository.;
          }
      }
      """);
    // Refreshing makes the newly written file visible to the virtual file system; `file` would be
    // null otherwise.
    VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByPath(service.toString());
    String before = new String(file.contentsToByteArray());
    // The caret offset is the start of "customerRepository.;" plus the length of
    // "customerRepository.", which puts it after the dot and before the semicolon.
    Editor editor = Launcher.openEditor(project, file, before.indexOf("customerRepository.;") + "customerRepository.".length());
    // Answers the palette popup by picking the first Item whose caption equals "Find Collection"
    // ignoring case; returning null when none matches means nothing is chosen.
    JBPopupFactory.setTestChooserHandler(items -> items.stream()
      .filter(item -> item instanceof Item && "Find Collection".equalsIgnoreCase(((Item)item).getCaption())).findFirst().orElse(null));
    // Answers the method dialog by adding an "email" attribute with operator NotSet and pressing
    // OK, which is where the `findByEmail(String email)` signature comes from.
    DialogWrapper.setTestDialogHandler(dialog -> {
      ((RepositoryCollectionMethodDialog)dialog).addRepositoryAttribute(new RepositoryAttribute(RepositoryAttribute.OperatorType.NotSet, "email"));
      return DialogWrapper.OK_EXIT_CODE;
    });

    // Invocation count 1 corresponds to a single basic completion request.
    CodeInsight.Completion completion = CodeInsight.complete(editor, PsiManager.getInstance(project).findFile(file), 1);
    LookupElement find = completion.find("find");
    // On failure the message lists every lookup string that completion offered.
    assertNotNull(find, completion.getLookupStrings().toString());
    CodeInsight.choose(completion, find);
    // Saving flushes the edited documents so the `Files.readString` calls below see the changes
    // rather than stale disk contents.
    FileDocumentManager.getInstance().saveAllDocuments();

    String repository = Files.readString(Path.of(project.getBasePath(), "src/main/java/com/example/shop/CustomerRepository.java"));
    assertTrue(repository.contains("List<Customer> findByEmail(String email);"), repository);
    String text = Files.readString(service);
    assertTrue(text.contains("return customerRepository.findByEmail("), text);
  }
}
