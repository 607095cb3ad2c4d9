/*
 * Checks completion after `customer.` in a Spring service when a MapStruct mapper for Customer
 * exists. The shared helper writes a mapper interface and a service whose method body holds the
 * given statement. It opens an editor after the dot and asserts that both the "toDto" and "mapTo"
 * items are offered. It then chooses "toDto" and returns the saved service text. Each test feeds
 * in a different statement and checks the inserted call: one checks a mapper call plus an injected
 * constructor, the other a statement that lacks its semicolon.
 */
package com.intellij.jpb.completion.bean.injection;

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
 * After `customer.` in a Spring bean (a @Service), with a MapStruct mapper from Customer to CustomerDto, completion offers
 * the mapper method (shown as "mapToCustomerDto") and "mapTo" for a new mapping; choosing the first inserts the mapper
 * call and injects the mapper.
 */
class MapToCompletionTest {
  /**
   * Expects the receiver `customer` to be rewritten into `customerMapper.toDto(customer)` and the
   * mapper to become a constructor parameter of the service.
   */
  @Test
  void mapperCallIsInserted() throws Exception {
    String text = chooseToDto("return customer.;");
    assertTrue(text.contains("return customerMapper.toDto(customer);"), text);
    assertTrue(text.contains("public CustomerView(CustomerMapper customerMapper)"), text);
  }

  @Test
  void mapperCallIsInsertedInAStatementTypedWithoutItsSemicolon() throws Exception {
    // The statement has no semicolon after the dot, and the next line is `return view;`. The check
    // on "toDto(customer)\n" shows that the inserted call adds no semicolon of its own.
    String text = chooseToDto("Object view = customer.\n        return view;");
    assertTrue(text.contains("Object view = customerMapper.toDto(customer)\n"), text);
  }

  /**
   * Writes the mapper and the service, completes at the first "customer." in the service, chooses
   * the "toDto" item and returns the service text as saved on disk.
   */
  private static String chooseToDto(String statement) throws Exception {
    Project project = SampleProject.open();
    Path dir = Path.of(project.getBasePath(), "src/main/java/com/example/shop");
    Files.writeString(dir.resolve("CustomerMapper.java"), """
      package com.example.shop;

      import org.mapstruct.Mapper;

      @Mapper(componentModel = "spring")
      public interface CustomerMapper {
          CustomerDto toDto(Customer customer);
      }
      """);
    Path service = dir.resolve("CustomerView.java");
    // `formatted` puts the statement in place of `%s`, so each test controls only the method body.
    Files.writeString(service, """
      package com.example.shop;

      import org.springframework.stereotype.Service;

      @Service
      public class CustomerView {
          public Object show(Customer customer) {
              %s
          }
      }
      """.formatted(statement));
    // The mapper file is refreshed too, so that the mapper is already visible to the IDE when
    // completion runs.
    LocalFileSystem.getInstance().refreshAndFindFileByPath(dir.resolve("CustomerMapper.java").toString());
    VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByPath(service.toString());
    String before = new String(file.contentsToByteArray());
    // The first "customer." in the service text is the one in the statement, because the parameter
    // declaration `Customer customer)` has no dot after it.
    Editor editor = Launcher.openEditor(project, file, before.indexOf("customer.") + "customer.".length());

    CodeInsight.Completion completion = CodeInsight.complete(editor, PsiManager.getInstance(project).findFile(file), 1);
    LookupElement toDto = completion.find("toDto");
    assertNotNull(toDto, completion.getLookupStrings().toString());
    // "mapTo" must be offered next to the existing mapper method, even though it is not chosen
    // here.
    assertNotNull(completion.find("mapTo"), completion.getLookupStrings().toString());
    CodeInsight.choose(completion, toDto);
    FileDocumentManager.getInstance().saveAllDocuments();
    return Files.readString(service);
  }
}
