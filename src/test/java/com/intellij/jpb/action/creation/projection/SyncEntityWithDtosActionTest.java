/*
 * Checks that the Inspector item titled "Sync Entity with DTOs", taken from those built for
 * Customer, is enabled with Customer open in an editor. Performed without a licence, it must show
 * only the licence message and leave the document text unchanged. The event is created by hand at
 * the Inspector popup place with a context holding only the project. Then update and
 * actionPerformed are called in that order.
 */
package com.intellij.jpb.action.creation.projection;

import com.intellij.host.Launcher;
import com.intellij.jpa.jpb.model.model.EntityPsi;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.ui.toolwindow.inspector.PTablePropertiesPanel;
import com.intellij.jpb.ui.toolwindow.inspector.item.InspectorActionsProvider;
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.EntityItem;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClassOwner;
import com.intellij.psi.PsiManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * "Sync Entity with DTOs" from the Inspector's actions popup is offered in an entity; it is a paid feature, so without
 * a licence only the licence message shows and the entity stays as it was.
 */
class SyncEntityWithDtosActionTest {
  @AfterEach
  void removeDialogHandler() {
    // Clears the static dialog handler so that its OK answers cannot reach later tests.
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void offeredInAnEntityButWithoutLicenceTheEntityStays() {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/Customer.java");
    Editor editor = Launcher.openEditor(project, file, 0);
    String before = editor.getDocument().getText();
    // "class " is 6 characters, so the caret lands at the start of the name Customer.
    editor.getCaretModel().moveToOffset(before.indexOf("class Customer") + 6);
    // getClasses()[0] takes the file's first top-level class; the cast relies on a Java file being
    // a class owner.
    EntityPsi customer = EntityPsi.getInstance(((PsiClassOwner)PsiManager.getInstance(project).findFile(file)).getClasses()[0]);
    AnAction action = InspectorActionsProvider.getAllInspectorItems(new EntityItem.EntityInspectorModel(customer)).stream()
      .filter(item -> "Sync Entity with DTOs".equals(item.getTemplatePresentation().getText())).findFirst().orElseThrow();
    // Only the project key answers; every other id, the editor included, yields null.
    DataContext context = dataId -> dataId.equals(CommonDataKeys.PROJECT.getName()) ? project : null;
    AnActionEvent event = AnActionEvent.createFromAnAction(action, PTablePropertiesPanel.POPUP_PLACE, context);
    List<String> shown = new ArrayList<>();
    DialogWrapper.setTestDialogHandler(dialog -> {
      shown.add(dialog.getClass().getSimpleName());
      return DialogWrapper.OK_EXIT_CODE;
    });

    // update runs first because it sets the presentation that the next assertion reads.
    action.update(event);
    assertTrue(event.getPresentation().isEnabledAndVisible());
    action.actionPerformed(event);

    assertEquals(List.of("MessageDialog"), shown);
    // The check compares the document text, not the disk, because nothing saves the documents in
    // this test.
    assertEquals(before, editor.getDocument().getText());
  }
}
