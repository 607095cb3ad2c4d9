/*
 * Opens the sample project, installs a dialog handler that records what the entity view dialog
 * proposes and ticks every option, runs the action on Product.java, and then reads the generated
 * file from disk. The generated text is checked piece by piece for the import, the annotations,
 * the interface header, the id mapping and the accessors.
 */
package com.intellij.jpb.action.creation.projection.entityview;

import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.CheckedTreeNode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * New > Blaze Persistence Entity View on an entity (Blaze Persistence is among the libraries): the
 * dialog proposes the entity's name with the view postfix and its attributes; OK on a creatable view
 * writes the @EntityView interface with the id mapped and getters and setters.
 */
class CreateEntityViewActionTest {
  @AfterEach
  void removeDialogHandler() {
    // The handler is static state on DialogWrapper, so resetting it to null after each test stops
    // it from answering dialogs opened by later tests.
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void okWritesTheEntityViewInterface() throws Exception {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/Product.java");
    List<String> proposed = new ArrayList<>();
    // The handler runs instead of showing the dialog. It reads the proposed class name first and
    // then each top-level attribute node in tree order, so proposed ends up as the class name
    // followed by the attribute names.
    DialogWrapper.setTestDialogHandler(dialog -> {
      EntityViewCreateDialog viewDialog = (EntityViewCreateDialog)dialog;
      proposed.add(viewDialog.getClassName());
      // Marking the view creatable is what the later check for @CreatableEntityView relies on.
      viewDialog.isCreatable().getProperty().set(true);
      CheckedTreeNode root = viewDialog.getRootAttrNode();
      for (int i = 0; i < root.getChildCount(); i++) {
        CheckedTreeNode node = (CheckedTreeNode)root.getChildAt(i);
        proposed.add(node.getUserObject().toString());
        // Every attribute node is checked, so both id and name are expected in the generated
        // interface.
        node.setChecked(true);
      }
      return DialogWrapper.OK_EXIT_CODE;
    });

    // Offset 0 puts the caret at the start of Product.java. The test requires runAction to return
    // true before it looks at any output.
    assertTrue(Launcher.runAction(project, "JpbCreateEntityView", file, 0));

    // Order matters here: the class name is added before the children. With two attribute nodes
    // the list is therefore ProductView, id, name.
    assertEquals(List.of("ProductView", "id", "name"), proposed);
    String text = Files.readString(Path.of(project.getBasePath(), "src/main/java/com/example/shop/ProductView.java"));
    assertTrue(text.contains("import com.blazebit.persistence.view.EntityView;"), text);
    assertTrue(text.contains("@EntityView(Product.class)"), text);
    assertTrue(text.contains("@CreatableEntityView"), text);
    assertTrue(text.contains("public interface ProductView {"), text);
    assertTrue(text.contains("@IdMapping"), text);
    assertTrue(text.contains("Long getId();"), text);
    assertTrue(text.contains("String getName();"), text);
    assertTrue(text.contains("void setName(String name);"), text);
  }
}
