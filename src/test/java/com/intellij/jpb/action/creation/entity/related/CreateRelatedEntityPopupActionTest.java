/*
 * Checks that the Inspector item titled "Create Referenced Entity" creates a Supplier entity and
 * adds a Supplier field to Product. The item is picked from those built for Product's inspector
 * model. A test dialog handler answers the creation dialog by setting the class name and returning
 * OK. Documents are saved before the files are read from disk, so the assertions see the generated
 * text.
 */
package com.intellij.jpb.action.creation.entity.related;

import com.intellij.jpa.jpb.model.model.EntityPsi;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.action.creation.entity.EntityCreationDialog;
import com.intellij.jpb.ui.toolwindow.inspector.PTablePropertiesPanel;
import com.intellij.jpb.ui.toolwindow.inspector.item.InspectorActionsProvider;
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.EntityItem;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.search.GlobalSearchScope;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** From the Inspector's actions: a new entity beside the selected one, which gets an association to it. */
class CreateRelatedEntityPopupActionTest {
  @AfterEach
  void removeHandler() {
    // Clears the static dialog handler so an answer set by this test cannot reach dialogs opened
    // by a later one.
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void inspectorCreatesTheReferencedEntity() throws Exception {
    Project project = SampleProject.open();
    EntityPsi product = EntityPsi.getInstance(JavaPsiFacade.getInstance(project)
      .findClass("com.example.shop.Product", GlobalSearchScope.projectScope(project)));
    // The item is matched by its presentation text; orElseThrow fails the test at once if no item
    // carries that text.
    AnAction action = InspectorActionsProvider.getAllInspectorItems(new EntityItem.EntityInspectorModel(product)).stream()
      .filter(item -> "Create Referenced Entity".equals(item.getTemplatePresentation().getText())).findFirst().orElseThrow();
    DialogWrapper.setTestDialogHandler(dialog -> {
      ((EntityCreationDialog)dialog).setClassName("Supplier");
      return DialogWrapper.OK_EXIT_CODE;
    });

    // The data context answers only the project key and null for every other id; perform's boolean
    // result must be true.
    assertTrue(ActionToolbar.perform(action, PTablePropertiesPanel.POPUP_PLACE, dataId -> CommonDataKeys.PROJECT.is(dataId) ? project : null));
    // Without this save the edits may still sit only in in-memory documents, and the disk reads
    // below would see the old text.
    FileDocumentManager.getInstance().saveAllDocuments();

    assertTrue(Files.exists(Path.of(project.getBasePath(), "src/main/java/com/example/shop/Supplier.java")));
    String text = Files.readString(Path.of(project.getBasePath(), "src/main/java/com/example/shop/Product.java"));
    // The text is passed as the failure message, so a failing run shows the whole generated file.
    assertTrue(text.contains("private Supplier supplier;"), text);
  }
}
