/*
 * Exercises the attribute-generation action on Product, whose popup asks for a type and whose
 * dialog holds an attribute form. The chooser handler types a type name into the text field of the
 * popup's first item before returning that item, and the dialog handler sets properties on the
 * JpaAttributeForm found by the find helper. One test checks the dialog title and the field
 * written for String; the other checks that a name set and then cleared fails validation.
 */
package com.intellij.jpb.action.creation.entity;

import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.ui.entity.EntityAttributeEditDialog;
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.EditorTextField;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GenerateEntityAttributeActionTest {
  private static final String ID = "com.intellij.jpb.action.creation.entity.GenerateEntityAttributeAction";

  @AfterEach
  void removeHandlers() {
    JBPopupFactory.setTestChooserHandler(null);
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void basicAttributeTypedInThePopupIsAddedToTheEntity() throws Exception {
    Project project = SampleProject.open();
    String path = "src/main/java/com/example/shop/Product.java";
    VirtualFile file = project.getBaseDir().findFileByRelativePath(path);
    String before = new String(file.contentsToByteArray());
    JBPopupFactory.setTestChooserHandler(items -> {
      // The first chooser item is itself a component; the type is typed into its EditorTextField
      // before the item is returned.
      find((Component)items.get(0), EditorTextField.class).setText("String");
      return items.get(0);
    });
    // AtomicReference lets the lambda hand the title out, since locals captured by a lambda must
    // be effectively final.
    AtomicReference<String> title = new AtomicReference<>();
    DialogWrapper.setTestDialogHandler(dialog -> {
      title.set(dialog.getTitle());
      find(dialog.getContentPanel(), JpaAttributeForm.class).setPropertyValue("name", "sku");
      return DialogWrapper.OK_EXIT_CODE;
    });

    assertTrue(Launcher.runAction(project, ID, file, before.indexOf("private String name;")));

    assertEquals("New Basic Type Attribute", title.get());
    String text = Files.readString(Path.of(project.getBasePath(), path));
    // The generated field is indented four spaces and follows its @Column on the next line.
    assertTrue(text.contains("@Column(name = \"sku\")\n    private String sku;"), text);
  }

  @Test
  void emptiedNameIsRequired() throws Exception {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/Product.java");
    JBPopupFactory.setTestChooserHandler(items -> {
      find((Component)items.get(0), EditorTextField.class).setText("Integer");
      return items.get(0);
    });
    AtomicReference<DialogWrapper> shown = new AtomicReference<>();
    DialogWrapper.setTestDialogHandler(dialog -> {
      shown.set(dialog);
      JpaAttributeForm form = find(dialog.getContentPanel(), JpaAttributeForm.class);
      form.setPropertyValue("name", "weight");
      // The name is given a value first and then emptied, so the form ends with an empty name
      // after an edit.
      form.setPropertyValue("name", "");
      return DialogWrapper.OK_EXIT_CODE;
    });

    assertTrue(Launcher.runAction(project, ID, file, new String(file.contentsToByteArray()).indexOf("private String name;")));

    // The dialog is kept so its validation results can be read after the action returns; the first
    // message must be the missing name.
    assertEquals("Name: is required", shown.get().getValidationInfos().get(0).message);
  }

  /**
   * Depth-first search that returns the first component of the given type, the root itself
   * included, or null when there is none.
   */
  private static <T> T find(Component root, Class<T> type) {
    if (type.isInstance(root)) return type.cast(root);
    if (root instanceof Container container) {
      for (Component child : container.getComponents()) {
        T found = find(child, type);
        if (found != null) return found;
      }
    }
    return null;
  }
}
