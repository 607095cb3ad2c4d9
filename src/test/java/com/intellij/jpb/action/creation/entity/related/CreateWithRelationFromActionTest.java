/*
 * Checks that "New" on the "Referenced by" node of Product's structure node writes a Review entity
 * holding a many-to-one reference to Product. The structure node is built directly. Its children
 * are scanned for the ReferencedBySection, and that child reaches the action through the data
 * context under the STRUCTURE_NODE key. A test dialog handler names the new class. Documents are
 * saved before Review.java is read.
 */
package com.intellij.jpb.action.creation.entity.related;

import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.jpa.jpb.model.action.StructureKeys;
import com.intellij.jpa.jpb.model.model.EntityPsi;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.action.creation.entity.EntityCreationDialog;
import com.intellij.jpb.ui.toolwindow.structure.node2.JpaEntitySection;
import com.intellij.jpb.ui.toolwindow.structure.node2.ReferencedBySection;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.search.GlobalSearchScope;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * "New" on the "Referenced by" node of an entity in the structure: the new entity, in the package of the selected one,
 * refers to it (many-to-one by default).
 */
class CreateWithRelationFromActionTest {
  @AfterEach
  void removeHandler() {
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void newEntityRefersToTheSelectedOne() throws Exception {
    Project project = SampleProject.open();
    EntityPsi product = EntityPsi.getInstance(JavaPsiFacade.getInstance(project)
      .findClass("com.example.shop.Product", GlobalSearchScope.projectScope(project)));
    // Builds the entity's structure node on its own, outside any tool window, so that its children
    // can be searched.
    JpaEntitySection entityNode = new JpaEntitySection(project, product, false);
    AbstractTreeNode<?> node = null;
    for (AbstractTreeNode<?> child : entityNode.getChildren()) {
      // If several children were ReferencedBySection, the last one would win; if none is, node
      // stays null and the action gets a null selection.
      if (child instanceof ReferencedBySection) node = child;
    }
    // Copied into an effectively final variable so that the data-context lambda can capture it.
    AbstractTreeNode<?> selected = node;
    DialogWrapper.setTestDialogHandler(dialog -> {
      ((EntityCreationDialog)dialog).setClassName("Review");
      return DialogWrapper.OK_EXIT_CODE;
    });

    // Each key is matched by its name string; every id other than the project and the structure
    // node yields null.
    assertTrue(ActionToolbar.perform(ActionManager.getInstance().getAction(CreateWithRelationFromAction.ID), "JpaStructure", dataId ->
      CommonDataKeys.PROJECT.getName().equals(dataId) ? project : StructureKeys.STRUCTURE_NODE.getName().equals(dataId) ? selected : null));
    FileDocumentManager.getInstance().saveAllDocuments();

    String text = Files.readString(Path.of(project.getBasePath(), "src/main/java/com/example/shop/Review.java"));
    // After @ManyToOne, the pattern allows any text without a semicolon, such as annotation
    // attributes. It then requires the product_id join column and the product field, with any
    // whitespace between them.
    assertTrue(Pattern.compile("@ManyToOne[^;]*\\s+@JoinColumn\\(name = \"product_id\"\\)\\s+private Product product;").matcher(text).find(), text);
  }
}
