/*
 * Drives the repository creation action in two cases. In the first, on a regular entity, the
 * handler records the entity and parent type that the dialog preselects and then accepts them. In
 * the second, on a mapped superclass written into the sample project, the handler ticks the
 * revision option. Each test checks the generated repository by reading its file from disk. The
 * handler is static on DialogWrapper, so it is reset after every test.
 */
package com.intellij.jpb.action.creation.repository;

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
 * New > Spring Data Repository on an entity without a repository: the dialog proposes the entity
 * and the repository name, and OK writes the repository interface for the entity and its id type.
 */
class CreateJpaRepositoryActionTest {
  /** A mapped superclass with an id. */
  private static final String BASE = """
    package com.example.shop;

    import jakarta.persistence.Id;
    import jakarta.persistence.MappedSuperclass;

    @MappedSuperclass
    public class BaseEntity {
        @Id
        private Long id;
    }
    """;

  @AfterEach
  void removeDialogHandler() {
    // Without this reset the last handler would stay installed and answer dialogs in other tests.
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void okWritesTheRepositoryOfTheSelectedEntity() throws Exception {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/Product.java");
    List<String> proposed = new ArrayList<>();
    // The handler records two strings: first the selected entity's class name, then the parent
    // combo's selection. This order matches the expected list below.
    DialogWrapper.setTestDialogHandler(dialog -> {
      RepositoryCreationDialog repositoryDialog = (RepositoryCreationDialog)dialog;
      proposed.add(repositoryDialog.getSelectedEntity().getClassName());
      // String.valueOf turns the combo selection into text so the list can be compared with plain
      // strings. A null selection would become the text "null" and fail the comparison.
      proposed.add(String.valueOf(repositoryDialog.parentField.getSelectedItem()));
      return DialogWrapper.OK_EXIT_CODE;
    });

    assertTrue(Launcher.runAction(project, "JpbCreateJpaRepository", file, 0));

    assertEquals(List.of("Product", "org.springframework.data.jpa.repository.JpaRepository"), proposed);
    String text = Files.readString(Path.of(project.getBasePath(), "src/main/java/com/example/shop/ProductRepository.java"));
    // The surrounding newlines make the check match a whole import line, not a longer line that
    // merely contains this name.
    assertTrue(text.contains("\nimport org.springframework.data.jpa.repository.JpaRepository;\n"), text);
    // The type arguments are expected to be the entity and its id type, Long.
    assertTrue(text.contains("public interface ProductRepository extends JpaRepository<Product, Long> {"), text);
  }

  /** The repository of a mapped superclass is generic over T, and so is its revision repository parent. */
  @Test
  void revisionParentOfAMappedSuperclassRepositoryTakesT() throws Exception {
    Project project = SampleProject.open();
    VirtualFile dir = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop");
    // Creating a VFS file and setting its content require write access, hence WriteAction.compute.
    // It returns the new file so the action can run on it.
    VirtualFile file = WriteAction.compute(() -> {
      VirtualFile created = dir.createChildData(this, "BaseEntity.java");
      created.setBinaryContent(BASE.getBytes(StandardCharsets.UTF_8));
      return created;
    });
    DialogWrapper.setTestDialogHandler(dialog -> {
      ((RepositoryCreationDialog)dialog).revisionRepositoryField.setSelected(true);
      return DialogWrapper.OK_EXIT_CODE;
    });

    // The offset of "BaseEntity {" places the caret on the class name in the new file, so the
    // action targets BaseEntity.
    assertTrue(Launcher.runAction(project, "JpbCreateJpaRepository", file, BASE.indexOf("BaseEntity {")));

    String text = Files.readString(Path.of(project.getBasePath(), "src/main/java/com/example/shop/BaseEntityRepository.java"));
    // With the revision box ticked, RevisionRepository is given the repository's own type
    // parameter T, the Long id from BASE, and Integer as the revision number type.
    assertTrue(text.contains("RevisionRepository<T, Long, Integer>"), text);
  }
}
