/*
 * Invokes each of the three Create DTO fixes without a licence, each from a different source file.
 * Every test delegates to onlyTheLicenceMessage. That helper writes the file into the sample's
 * shop package, puts the caret inside the unresolved DTO name and finds the fix by name. It then
 * invokes the fix while recording every dialog shown. It checks that the only dialog was a
 * MessageDialog and that no DTO file exists on disk.
 */
package com.intellij.jpb.inspection.fix;

import com.intellij.host.CodeInsight;
import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/**
 * Alt+Enter on an unresolved DTO class offers "Create DTO": in a service, in a MapStruct mapper and in a
 * ModelMapper `map` call (each library among the sample's). DTOs are a paid feature, so without a licence only
 * the licence message shows and no DTO is written.
 */
class CreateDtoFixTest {
  @AfterEach
  void removeDialogHandler() {
    // The dialog handler is static; clearing it keeps the recording handler from answering dialogs
    // in later tests.
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void withoutLicenceNoDtoIsWritten() throws Exception {
    String service = """
      package com.example.shop;

      public class CustomerService {
          private CustomerSummaryDto summary;
      }
      """;
    Editor editor = onlyTheLicenceMessage("CustomerService", service, "CustomerSummaryDto", "CreateDtoFix");
    // Besides no new file, the service's document must be unchanged, so the fix may not insert an
    // import or any other text.
    assertEquals(service, editor.getDocument().getText());
  }

  @Test
  void inAMapStructMapperWithoutLicenceNoDtoIsWritten() throws Exception {
    onlyTheLicenceMessage("CustomerBriefMapper", """
      package com.example.shop;

      import org.mapstruct.Mapper;

      @Mapper
      public interface CustomerBriefMapper {
          CustomerBriefDto toDto(Customer customer);
      }
      """, "CustomerBriefDto", "CreateDtoFromMapstuctFix");
  }

  @Test
  void inAModelMapperCallWithoutLicenceNoDtoIsWritten() throws Exception {
    onlyTheLicenceMessage("CustomerBriefs", """
      package com.example.shop;

      import org.modelmapper.ModelMapper;

      public class CustomerBriefs {
          public Object brief(ModelMapper modelMapper, Customer customer) {
              return modelMapper.map(customer, CustomerBriefDto.class);
          }
      }
      """, "CustomerBriefDto", "CreateDtoFromModelMapperFix");
  }

  /** Writes the class into the sample, runs the named fix on the DTO's name and checks that only a message showed. */
  private Editor onlyTheLicenceMessage(String className, String text, String dto, String fixName) throws Exception {
    Project project = SampleProject.open();
    VirtualFile dir = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop");
    // Creating and filling a file changes the virtual file system, so it runs inside a write
    // action. The created file is returned for opening in the editor.
    VirtualFile written = WriteAction.compute(() -> {
      VirtualFile file = dir.createChildData(this, className + ".java");
      file.setBinaryContent(text.getBytes(StandardCharsets.UTF_8));
      return file;
    });
    // indexOf(dto) + 1 puts the caret just after the first letter of the first occurrence of the
    // DTO name. For each text passed here, that occurrence is the unresolved reference: the field
    // type, the mapper's return type, or the class literal.
    Editor editor = Launcher.openEditor(project, written, text.indexOf(dto) + 1);
    PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());

    CodeInsight.CaretAction fix = CodeInsight.findActionAt(editor, file, fixName);
    // On failure the message lists every action available at the caret.
    assertNotNull(fix, CodeInsight.actionsAt(editor, file).toString());
    List<String> shown = new ArrayList<>();
    // Every dialog is recorded by its simple class name and answered with OK. A dialog that went
    // on to write the DTO would therefore be accepted, and the file check below would catch it.
    DialogWrapper.setTestDialogHandler(dialog -> {
      shown.add(dialog.getClass().getSimpleName());
      return DialogWrapper.OK_EXIT_CODE;
    });
    fix.invoke();

    // Exactly one dialog, the message, may have appeared.
    assertEquals(List.of("MessageDialog"), shown);
    // The DTO path is checked on disk under the project's base path.
    assertFalse(Files.exists(Path.of(project.getBasePath(), "src/main/java/com/example/shop/" + dto + ".java")));
    // The editor is returned so a caller can also check that the source document was left
    // untouched.
    return editor;
  }
}
