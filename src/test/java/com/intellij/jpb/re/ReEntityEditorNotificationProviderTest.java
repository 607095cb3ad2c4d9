/*
 * Opens Product in an editor, takes the first editor notification component for it, and collects
 * the palette items behind the item action groups in its toolbar, expecting the
 * reverse-engineering columns item to be among them. It then invokes that item directly on
 * Product's file with a dialog handler that records the dialog's class and cancels, so only the
 * type of the opened dialog is checked.
 */
package com.intellij.jpb.re;

import com.intellij.host.CodeInsight;
import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.enp.PaletteItemActionGroup;
import com.intellij.jpb.re.toolwindow.palette.item.ReColumnsItem;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.JComponent;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The entity header's add-attribute menu offers the From DB item, which opens the entity's columns dialog. */
class ReEntityEditorNotificationProviderTest {
  @Test
  void entityHeaderOffersFromDb() {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/Product.java");
    Launcher.openEditor(project, file, 0);
    // The header is the first notification component produced for the file's selected editor.
    JComponent header = CodeInsight.editorNotifications(project, file, FileEditorManager.getInstance(project).getSelectedEditor(file)).get(0);

    // Flattens each palette group into its children and keeps the item that each ItemAction
    // carries; getChildren is passed null for its event.
    List<Object> items = CodeInsight.headerToolbar(header).getActions().stream()
      .filter(PaletteItemActionGroup.class::isInstance)
      .flatMap(group -> Arrays.stream(((ActionGroup)group).getChildren(null)))
      .filter(PaletteItemActionGroup.ItemAction.class::isInstance)
      .map(action -> (Object)((PaletteItemActionGroup.ItemAction)action).getItem())
      .toList();
    assertTrue(items.contains(ReColumnsItem.Companion.getINSTANCE()), items.toString());

    // on the entity just opened (caret before the class) the item opens the columns dialog of that entity
    List<String> shown = new ArrayList<>();
    // Cancelling keeps the dialog from changing the file, and the handler only records which
    // dialog appeared.
    DialogWrapper.setTestDialogHandler(dialog -> {
      shown.add(dialog.getClass().getSimpleName());
      return DialogWrapper.CANCEL_EXIT_CODE;
    });
    // The finally block clears the static handler even if the action throws, so the handler cannot
    // answer dialogs in other tests.
    try {
      ReColumnsItem.Companion.getINSTANCE().actionPerformed(project, PsiManager.getInstance(project).findFile(file), false);
    }
    finally {
      DialogWrapper.setTestDialogHandler(null);
    }
    // Exactly one dialog, the columns dialog, must open.
    assertEquals(List.of("ReColumnsDialog"), shown);
  }
}
