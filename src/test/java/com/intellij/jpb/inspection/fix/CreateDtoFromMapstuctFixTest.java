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
 * Alt+Enter on an unresolved DTO type in a MapStruct mapper (MapStruct among the libraries) offers the mapper's
 * "Create DTO" fix; without a licence only the licence message shows and no DTO is written.
 */
class CreateDtoFromMapstuctFixTest {
  private static final String MAPPER = """
    package com.example.shop;

    import org.mapstruct.Mapper;

    @Mapper
    public interface CustomerBriefMapper {
        CustomerBriefDto toDto(Customer customer);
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
    VirtualFile mapper = WriteAction.compute(() -> {
      VirtualFile file = dir.createChildData(this, "CustomerBriefMapper.java");
      file.setBinaryContent(MAPPER.getBytes(StandardCharsets.UTF_8));
      return file;
    });
    Editor editor = Launcher.openEditor(project, mapper, MAPPER.indexOf("CustomerBriefDto") + 1);
    PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());

    CodeInsight.CaretAction fix = CodeInsight.findActionAt(editor, file, "CreateDtoFromMapstuctFix");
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
