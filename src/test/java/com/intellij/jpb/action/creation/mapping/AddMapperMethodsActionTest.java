/*
 * Checks that the mapper-methods action, run inside an empty MapStruct mapper interface, shows
 * only the licence message and leaves the file text unchanged. The mapper is written into the
 * sample project inside a write action. Every dialog is recorded by class name and answered with
 * OK, and afterwards the file on disk is compared with the original text.
 */
package com.intellij.jpb.action.creation.mapping;

import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Generate > Mapper Methods inside a MapStruct mapper is a paid feature: without a licence only the
 * licence message shows, and the mapper is left as it was.
 */
class AddMapperMethodsActionTest {
  /**
   * The exact text written to disk, compared with the file afterwards, so any edit made by the
   * action fails the test.
   */
  private static final String MAPPER = """
    package com.example.shop;

    import org.mapstruct.Mapper;

    @Mapper
    public interface CustomerMapper {
    }
    """;

  @AfterEach
  void removeDialogHandler() {
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void withoutLicenceOnlyTheLicenceMessageShowsAndTheMapperIsUnchanged() throws Exception {
    Project project = SampleProject.open();
    VirtualFile dir = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop");
    // Creating and filling a virtual file changes the file system, which the platform allows only
    // inside a write action.
    VirtualFile mapper = WriteAction.compute(() -> {
      VirtualFile file = dir.createChildData(this, "CustomerMapper.java");
      file.setBinaryContent(MAPPER.getBytes(StandardCharsets.UTF_8));
      return file;
    });
    List<String> shown = new ArrayList<>();
    // Records every dialog's class name, so any dialog other than the licence message shows up in
    // the list.
    DialogWrapper.setTestDialogHandler(dialog -> {
      shown.add(dialog.getClass().getSimpleName());
      return DialogWrapper.OK_EXIT_CODE;
    });

    // indexOf + 1 puts the caret just after the "C" of "CustomerMapper {", inside the interface
    // name.
    assertTrue(Launcher.runAction(project, "com.intellij.jpb.action.creation.mapping.AddMapperMethodsAction", mapper,
                                  MAPPER.indexOf("CustomerMapper {") + 1));

    // Exactly one entry is expected; a mapper-methods dialog opening as well would add a second
    // one.
    assertEquals(List.of("MessageDialog"), shown);
    assertEquals(MAPPER, Files.readString(Path.of(project.getBasePath(), "src/main/java/com/example/shop/CustomerMapper.java")));
  }
}
