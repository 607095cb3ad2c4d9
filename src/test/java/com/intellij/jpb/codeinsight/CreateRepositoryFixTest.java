/*
 * Writes a service whose field type ProductRepository does not exist yet, opens it with the caret
 * on that type, and looks up the fix by the id CreateRepositoryFix. The dialog handler selects
 * Product as the entity through a bean built from its PSI class, records the class name the dialog
 * then shows, and presses OK. Afterwards the repository file on disk is checked, and the caret
 * position is expected to offer no actions at all.
 */
package com.intellij.jpb.codeinsight;

import com.intellij.host.CodeInsight;
import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.action.creation.repository.RepositoryCreationDialog;
import com.intellij.jpb.pojo.PojoBeanFactory;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Alt+Enter on an unresolved {@code ProductRepository} type: the unresolved-reference fix dispatcher offers
 * "Create Spring Data Repository...", whose dialog keeps the referenced name; OK writes the repository.
 */
class CreateRepositoryFixTest {
  private static final String SERVICE = """
    package com.example.shop;

    public class ProductService {
        private ProductRepository products;
    }
    """;

  @AfterEach
  void removeDialogHandler() {
    // The handler is static, so clearing it keeps it from answering dialogs in other tests.
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void unresolvedRepositoryTypeIsCreatedAndResolves() throws Exception {
    Project project = SampleProject.open();
    VirtualFile dir = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop");
    // Creating and filling a VFS file needs write access, which WriteAction.compute provides.
    VirtualFile service = WriteAction.compute(() -> {
      VirtualFile file = dir.createChildData(this, "ProductService.java");
      file.setBinaryContent(SERVICE.getBytes(StandardCharsets.UTF_8));
      return file;
    });
    // The + 1 places the caret inside the type name, where the fix must be offered.
    Editor editor = Launcher.openEditor(project, service, SERVICE.indexOf("ProductRepository") + 1);
    PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());

    // The fix is found before the dialog handler is installed, because only invoking the fix opens
    // the dialog.
    CodeInsight.CaretAction fix = CodeInsight.findActionAt(editor, file, "CreateRepositoryFix");
    assertNotNull(fix, CodeInsight.actionsAt(editor, file).toString());
    List<String> proposed = new ArrayList<>();
    DialogWrapper.setTestDialogHandler(dialog -> {
      RepositoryCreationDialog repositoryDialog = (RepositoryCreationDialog)dialog;
      // Product's PSI class is looked up in project scope and wrapped into the bean form that
      // selectEntities takes.
      repositoryDialog.selectEntities(List.of(PojoBeanFactory.getInstance(project).getBean(
        JavaPsiFacade.getInstance(project).findClass("com.example.shop.Product", GlobalSearchScope.projectScope(project)))));
      proposed.add(repositoryDialog.getClassName());
      return DialogWrapper.OK_EXIT_CODE;
    });
    fix.invoke();

    // Even after an entity is selected, the class name stays ProductRepository, the name taken
    // from the unresolved reference.
    assertEquals(List.of("ProductRepository"), proposed);
    String text = Files.readString(Path.of(project.getBasePath(), "src/main/java/com/example/shop/ProductRepository.java"));
    assertTrue(text.contains("public interface ProductRepository extends JpaRepository<Product, Long> {"), text);
    // Once the type resolves, no actions remain at the caret, so the list of their texts is empty.
    assertEquals(List.of(), CodeInsight.actionsAt(editor, file).stream().map(CodeInsight.CaretAction::text).toList());
  }
}
