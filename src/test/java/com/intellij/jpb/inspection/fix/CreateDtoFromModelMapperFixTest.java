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
 * P5: Alt+Enter on an unresolved DTO class in a ModelMapper `map` call (ModelMapper among the libraries) offers
 * the "Create DTO" fix; without a licence only the licence message shows and no DTO is written.
 */
class CreateDtoFromModelMapperFixTest {
  private static final String CALLER = """
    package com.example.shop;

    import org.modelmapper.ModelMapper;

    public class CustomerBriefs {
        public Object brief(ModelMapper modelMapper, Customer customer) {
            return modelMapper.map(customer, CustomerBriefDto.class);
        }
    }
    """;

  @AfterEach
  void removeDialogHandler() {
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void withoutLicenceNoDtoIsWritten() throws Exception {
    Project project = SampleProject.open();
    VirtualFile dir = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop");
    VirtualFile caller = WriteAction.compute(() -> {
      VirtualFile file = dir.createChildData(this, "CustomerBriefs.java");
      file.setBinaryContent(CALLER.getBytes(StandardCharsets.UTF_8));
      return file;
    });
    Editor editor = Launcher.openEditor(project, caller, CALLER.indexOf("CustomerBriefDto") + 1);
    PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());

    CodeInsight.CaretAction fix = CodeInsight.findActionAt(editor, file, "CreateDtoFromModelMapperFix");
    assertNotNull(fix, CodeInsight.actionsAt(editor, file).toString());
    List<String> shown = new ArrayList<>();
    DialogWrapper.setTestDialogHandler(dialog -> {
      shown.add(dialog.getClass().getSimpleName());
      return DialogWrapper.OK_EXIT_CODE;
    });
    fix.invoke();

    assertEquals(List.of("MessageDialog"), shown);
    assertFalse(Files.exists(Path.of(project.getBasePath(), "src/main/java/com/example/shop/CustomerBriefDto.java")));
  }
}
