/*
 * Checks that when ModelMapper is available, completion after `customer.` in a Spring component
 * offers a mapping item. Choosing that item rewrites the expression into a `modelMapper.map` call
 * and injects a ModelMapper through a new constructor. The source file is written to disk and
 * opened with the caret after the dot. After completion and the choice, the saved text is read
 * back.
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

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * With ModelMapper among the libraries, completion after `customer.` in a Spring bean offers "mapToCustomerDto"
 * from ModelMapper (lookup string "map"); choosing it inserts the ModelMapper call and injects the ModelMapper.
 */
class ModelMapperCompletionTest {
  @Test
  void modelMapperCallIsInserted() throws Exception {
    Project project = SampleProject.open();
    Path service = Path.of(project.getBasePath(), "src/main/java/com/example/shop/CustomerCard.java");
    Files.writeString(service, """
      package com.example.shop;

      import org.springframework.stereotype.Component;

      @Component
      public class CustomerCard {
          public Object show(Customer customer) {
              return customer.;
          }
      }
      """);
    VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByPath(service.toString());
    String before = new String(file.contentsToByteArray());
    // The caret is placed after "customer." and before the semicolon of the incomplete return
    // statement.
    Editor editor = Launcher.openEditor(project, file, before.indexOf("customer.;") + "customer.".length());

    CodeInsight.Completion completion = CodeInsight.complete(editor, PsiManager.getInstance(project).findFile(file), 1);
    // The item is looked up by its lookup string "map", which differs from the text shown in the
    // list.
    LookupElement mapTo = completion.find("map");
    assertNotNull(mapTo, completion.getLookupStrings().toString());
    // Rendering the element yields the display text, which must be "mapToCustomerDto" even though
    // the lookup string is only "map".
    assertEquals("mapToCustomerDto", CodeInsight.render(mapTo).getItemText());
    CodeInsight.choose(completion, mapTo);
    // Saving is required before reading the file through `Files`.
    FileDocumentManager.getInstance().saveAllDocuments();

    String text = Files.readString(service);
    // The target type is passed as a class literal, `CustomerDto.class`, as the second argument.
    assertTrue(text.contains("return modelMapper.map(customer, CustomerDto.class);"), text);
    // The class had no constructor before, so this asserts that one taking the ModelMapper was
    // generated.
    assertTrue(text.contains("public CustomerCard(ModelMapper modelMapper)"), text);
  }
}
