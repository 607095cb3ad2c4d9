package com.intellij.jpb.action.creation.repository;

import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VirtualFile;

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
  @AfterEach
  void removeDialogHandler() {
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void okWritesTheRepositoryOfTheSelectedEntity() throws Exception {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/Product.java");
    List<String> proposed = new ArrayList<>();
    DialogWrapper.setTestDialogHandler(dialog -> {
      RepositoryCreationDialog repositoryDialog = (RepositoryCreationDialog)dialog;
      proposed.add(repositoryDialog.getSelectedEntity().getClassName());
      proposed.add(String.valueOf(repositoryDialog.parentField.getSelectedItem()));
      return DialogWrapper.OK_EXIT_CODE;
    });

    assertTrue(Launcher.runAction(project, "JpbCreateJpaRepository", file, 0));

    assertEquals(List.of("Product", "org.springframework.data.jpa.repository.JpaRepository"), proposed);
    String text = Files.readString(Path.of(project.getBasePath(), "src/main/java/com/example/shop/ProductRepository.java"));
    assertTrue(text.contains("\nimport org.springframework.data.jpa.repository.JpaRepository;\n"), text);
    assertTrue(text.contains("public interface ProductRepository extends JpaRepository<Product, Long> {"), text);
  }
}
