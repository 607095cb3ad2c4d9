/*
 * Puts the caret on findByAddressCity in CustomerRepository and invokes Define entity graph. The
 * dialog handler uses the recursive find helper to locate the EntityGraphAttributesTree inside the
 * dialog's content panel. It checks the top-level orders attribute and confirms. The saved
 * repository must then carry @EntityGraph with that attribute path, plus the annotation's import.
 */
package com.intellij.jpb.intention;

import com.intellij.host.CodeInsight;
import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.action.creation.projection.AttributeNodeModel;
import com.intellij.jpb.action.creation.projection.EntityGraphAttributesTree;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.ui.CheckedTreeNode;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Alt+Enter on a find method of a repository, Define entity graph: the attributes checked in the graph editor are
 * written into the method's {@code @EntityGraph(attributePaths = ...)}.
 */
class DefineEntityGraphIntentionTest {
  @AfterEach
  void removeHandler() {
    // The dialog handler is static; clearing it keeps the tree-checking handler from answering
    // other tests' dialogs.
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void checkedAssociationIsWrittenAsAttributePath() throws Exception {
    Project project = SampleProject.open();
    String path = "src/main/java/com/example/shop/CustomerRepository.java";
    VirtualFile file = project.getBaseDir().findFileByRelativePath(path);
    String before = new String(file.contentsToByteArray());
    // The caret sits at the start of the method name findByAddressCity.
    Editor editor = Launcher.openEditor(project, file, before.indexOf("findByAddressCity"));
    PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
    DialogWrapper.setTestDialogHandler(dialog -> {
      // The tree is located by type, with a depth-first search through the dialog's component
      // hierarchy.
      EntityGraphAttributesTree tree = find(dialog.getContentPanel(), EntityGraphAttributesTree.class);
      CheckedTreeNode root = (CheckedTreeNode)tree.getModel().getRoot();
      for (int i = 0; i < root.getChildCount(); i++) {
        CheckedTreeNode node = (CheckedTreeNode)root.getChildAt(i);
        // Only the root's direct children are visited, so orders must be a top-level attribute of
        // Customer. Its check state is set through the tree itself.
        if ("orders".equals(((AttributeNodeModel)node.getUserObject()).getName())) tree.setNodeState(node, true);
      }
      return DialogWrapper.OK_EXIT_CODE;
    });

    CodeInsight.CaretAction define = CodeInsight.findActionAt(editor, psiFile, "Define entity graph");
    assertNotNull(define, CodeInsight.actionsAt(editor, psiFile).toString());
    define.invoke();
    FileDocumentManager.getInstance().saveAllDocuments();

    String text = Files.readString(Path.of(project.getBasePath(), path));
    // A single checked attribute is written as a one-element array.
    assertTrue(text.contains("@EntityGraph(attributePaths = {\"orders\"})"), text);
    // The import of EntityGraph must be added along with the annotation.
    assertTrue(text.contains("import org.springframework.data.jpa.repository.EntityGraph;"), text);
  }

  /**
   * Returns the first component of the given type in a depth-first, pre-order walk that starts
   * with component itself, or null if there is none. Only Container instances are descended into,
   * and the walk stops at the first match.
   */
  private static <T> T find(Component component, Class<T> type) {
    if (type.isInstance(component)) return type.cast(component);
    if (component instanceof Container container) {
      for (Component child : container.getComponents()) {
        T found = find(child, type);
        if (found != null) return found;
      }
    }
    return null;
  }
}
