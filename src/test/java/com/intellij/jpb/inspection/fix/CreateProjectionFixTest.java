/*
 * Writes a repository whose finder returns List<CustomerView>, puts the caret on that name and
 * invokes the Create projection fix. A dialog handler answers for the user. It records the class
 * name the ProjectionCreateDialog proposes, leaves only the email attribute checked, and confirms.
 * The new CustomerView.java is then read from disk and must be an interface with a getter for
 * email and none for name.
 */
package com.intellij.jpb.inspection.fix;

import com.intellij.host.CodeInsight;
import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.action.creation.projection.ProjectionCreateDialog;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.ui.CheckedTreeNode;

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
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Alt+Enter on an unresolved {@code CustomerView} return type of a repository method: "Create projection"
 * opens the projection dialog with the referenced name and the repository's entity; OK writes the interface.
 */
class CreateProjectionFixTest {
  /**
   * The first "CustomerView>" in this text is inside findByEmail's return type; the caret offset
   * below relies on that.
   */
  private static final String REPOSITORY = """
    package com.example.shop;

    import java.util.List;

    import org.springframework.data.jpa.repository.JpaRepository;

    public interface CustomerViewRepository extends JpaRepository<Customer, Long> {
        List<CustomerView> findByEmail(String email);
    }
    """;

  @AfterEach
  void removeDialogHandler() {
    // The dialog handler is static; clearing it keeps this test's handler from answering dialogs
    // in other tests.
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void unresolvedReturnTypeBecomesProjection() throws Exception {
    Project project = SampleProject.open();
    VirtualFile dir = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop");
    // Creating and filling the repository file changes the virtual file system, so it runs in a
    // write action.
    VirtualFile repository = WriteAction.compute(() -> {
      VirtualFile file = dir.createChildData(this, "CustomerViewRepository.java");
      file.setBinaryContent(REPOSITORY.getBytes(StandardCharsets.UTF_8));
      return file;
    });
    // One past the start of "CustomerView>" lands inside the type name, not on List or the angle
    // bracket.
    Editor editor = Launcher.openEditor(project, repository, REPOSITORY.indexOf("CustomerView>") + 1);
    PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());

    CodeInsight.CaretAction fix = CodeInsight.findActionAt(editor, file, "CreateProjectionFix");
    assertNotNull(fix, CodeInsight.actionsAt(editor, file).toString());
    List<String> proposed = new ArrayList<>();
    DialogWrapper.setTestDialogHandler(dialog -> {
      ProjectionCreateDialog projectionDialog = (ProjectionCreateDialog)dialog;
      proposed.add(projectionDialog.getClassName());
      CheckedTreeNode root = projectionDialog.getRootAttrNode();
      // Each direct child of the root attribute node is checked only if its user object prints as
      // email, so every other top-level attribute is unchecked.
      for (int i = 0; i < root.getChildCount(); i++) {
        CheckedTreeNode node = (CheckedTreeNode)root.getChildAt(i);
        node.setChecked(node.getUserObject().toString().equals("email"));
      }
      return DialogWrapper.OK_EXIT_CODE;
    });
    fix.invoke();

    // The handler ran exactly once, and the dialog proposed the unresolved name as the class name.
    assertEquals(List.of("CustomerView"), proposed);
    String text = Files.readString(Path.of(project.getBasePath(), "src/main/java/com/example/shop/CustomerView.java"));
    assertTrue(text.contains("public interface CustomerView {"), text);
    assertTrue(text.contains("String getEmail();"), text);
    // The absence of getName() shows that unchecked attributes are left out of the interface.
    assertFalse(text.contains("getName()"), text);
  }
}
