/*
 * Writes a Spring bean whose method returns the incomplete identifier custo, runs completion at
 * the end of it, and picks the customerRepository item. The saved source must then hold a final
 * field, a constructor parameter that is assigned to it, and the identifier completed in place.
 * The second test starts from a @Service that already has a constructor. It checks that the new
 * assignment is appended right after the existing assignment inside that constructor.
 */
package com.intellij.jpb.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.host.CodeInsight;
import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Completion in a method of a Spring bean (a @Component, a @Service) offers the repository beans; choosing one injects it through the constructor.
 */
class InjectionCompletionTest {
  @Test
  void repositoryBeanIsInjected() throws Exception {
    Project project = SampleProject.open();
    Path service = Path.of(project.getBasePath(), "src/main/java/com/example/shop/CustomerService.java");
    // The file is written straight to disk, and refreshAndFindFileByPath below makes the VFS pick
    // it up.
    Files.writeString(service, """
      package com.example.shop;

      import org.springframework.stereotype.Component;

      @Component
      public class CustomerService {
          public long count() {
              return custo;
          }
      }
      """);
    VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByPath(service.toString());
    String before = new String(file.contentsToByteArray());
    // The caret goes right after custo, so completion works with the prefix custo.
    Editor editor = Launcher.openEditor(project, file, before.indexOf("custo") + "custo".length());

    CodeInsight.Completion completion = CodeInsight.complete(editor, PsiManager.getInstance(project).findFile(file), 1);
    LookupElement item = completion.find("customerRepository");
    // find returns null when no item has that lookup string, and the assertion message then lists
    // every lookup string that was offered.
    assertNotNull(item, completion.getLookupStrings().toString());
    CodeInsight.choose(completion, item);
    // Choosing the item edits the document, so saving is required before the file is read from
    // disk.
    FileDocumentManager.getInstance().saveAllDocuments();

    String text = Files.readString(service);
    assertTrue(text.contains("private final CustomerRepository customerRepository;"), text);
    assertTrue(text.contains("public CustomerService(CustomerRepository customerRepository) {"), text);
    assertTrue(text.contains("this.customerRepository = customerRepository;"), text);
    // The typed prefix custo must have been replaced by the full bean name.
    assertTrue(text.contains("return customerRepository"), text);
  }

  @Test
  void secondBeanIsAssignedInTheConstructorOfAService() throws Exception {
    Project project = SampleProject.open();
    Path service = Path.of(project.getBasePath(), "src/main/java/com/example/shop/Billing.java");
    // The existing constructor already takes and assigns a listener, and the injection has to
    // extend that constructor.
    Files.writeString(service, """
      package com.example.shop;

      import org.springframework.stereotype.Service;

      @Service
      public class Billing {
          private final CustomerListener listener;

          public Billing(CustomerListener listener) {
              this.listener = listener;
          }

          public long count() {
              return custo;
          }
      }
      """);
    // As in the first test, the VFS is refreshed so it sees the file written directly to disk.
    VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByPath(service.toString());
    Editor editor = Launcher.openEditor(project, file, new String(file.contentsToByteArray()).indexOf("custo;") + "custo".length());

    CodeInsight.Completion completion = CodeInsight.complete(editor, PsiManager.getInstance(project).findFile(file), 1);
    LookupElement item = completion.find("customerRepository");
    assertNotNull(item, completion.getLookupStrings().toString());
    CodeInsight.choose(completion, item);
    FileDocumentManager.getInstance().saveAllDocuments();

    String text = Files.readString(service);
    // The exact text, with its eight-space indentation and newlines, requires the new assignment
    // to be the line directly after the listener assignment and the last one before the
    // constructor's closing brace.
    assertTrue(text.contains("this.listener = listener;\n        this.customerRepository = customerRepository;\n    }"), text);
  }
}
