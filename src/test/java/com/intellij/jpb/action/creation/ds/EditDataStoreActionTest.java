/*
 * Tests editing a custom connection that was first registered from the project's detected data
 * stores. One test invokes the edit action directly with a structure node in its data context; the
 * other double-clicks the connection row in the tool window tree. Both install a dialog handler
 * that rewrites the URL field and confirms, then read the custom stores back from the loader. The
 * handler is global state, so removeHandler clears it after each test and later dialogs are not
 * answered by it.
 */
package com.intellij.jpb.action.creation.ds;

import com.intellij.jpa.jpb.model.action.StructureKeys;
import com.intellij.jpa.jpb.model.backend.ds.DataSourceLoader;
import com.intellij.jpa.jpb.model.model.CustomDataStore;
import com.intellij.jpa.jpb.model.service.DataStoreManagerExtension;
import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.ui.toolwindow.JpaToolWindowManager;
import com.intellij.jpb.ui.toolwindow.JpaToolWindowWrapper;
import com.intellij.jpb.ui.toolwindow.structure.node2.DbConnectionSection;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import javax.swing.JTree;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Editing a connection's node in the structure changes the connection in place.
 */
class EditDataStoreActionTest {
  @AfterEach
  void removeHandler() {
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void editChangesTheConnection() {
    Project project = SampleProject.open();
    CustomDataStore detected = DataSourceLoader.getInstance(project).getDetectedDataStores().get(0);
    // Registers the first detected store as a custom connection, so the connection section below
    // has a child node to hand to the edit action.
    DataStoreManagerExtension.getInstance().createDataStore(project, detected);
    // Takes the first child of the connection section as the node to edit; the assertions then
    // expect it to be the store just created.
    Object node = new DbConnectionSection(project).getChildren().iterator().next();
    DialogWrapper.setTestDialogHandler(dialog -> {
      // The handler runs instead of showing the dialog: it changes the url field through the
      // creation test's lookup helper and returns OK so the action saves the change.
      CreateCustomDsActionTest.field(dialog.getContentPanel(), "url").setText("jdbc:postgresql://localhost:5433/sales");
      return DialogWrapper.OK_EXIT_CODE;
    });

    // The data context answers only the project and structure node keys and gives null for any
    // other id; the assertion needs perform to return true.
    assertTrue(ActionToolbar.perform(ActionManager.getInstance().getAction("com.intellij.jpb.editCustomDataSource"), "JpaStructure", dataId ->
      CommonDataKeys.PROJECT.getName().equals(dataId) ? project : StructureKeys.STRUCTURE_NODE.getName().equals(dataId) ? node : null));

    CustomDataStore edited = DataSourceLoader.getInstance(project).getCustomDataStores().get(0);
    // An unchanged id shows the edit altered the existing connection rather than registering a
    // second one.
    assertEquals(detected.getId(), edited.getId());
    assertEquals("jdbc:postgresql://localhost:5433/sales", edited.getDbProperties().getUrl());
  }

  @Test
  void doubleClickOnTheConnectionInTheStructureEditsIt() throws Exception {
    Project project = SampleProject.open();
    DataStoreManagerExtension.getInstance().createDataStore(project, DataSourceLoader.getInstance(project).getDetectedDataStores().get(0));
    Launcher.openEditor(project, project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/Customer.java"), 0);
    // the structure tab is added in the background once the editor is open
    JpaToolWindowWrapper toolWindow = JpaToolWindowManager.Companion.getToolWindow(project);
    // Polls at most 50 times at 100 ms, about five seconds in all, and carries on even if the
    // structure content never appears.
    for (int attempt = 0; attempt < 50 && toolWindow.getStructureContentAnywhere() == null; attempt++) Thread.sleep(100);
    JTree tree = JpaToolWindowManager.getInstance(project).getProjectViewPane().getTree();
    // Expands the DB connections row and selects the row right under it, which after expansion is
    // its first child, the connection created above.
    for (int row = 0; row < tree.getRowCount(); row++) {
      if (tree.getPathForRow(row).getLastPathComponent().toString().equals("DB connections")) {
        tree.expandRow(row);
        tree.setSelectionRow(row + 1);
      }
    }
    DialogWrapper.setTestDialogHandler(dialog -> {
      CreateCustomDsActionTest.field(dialog.getContentPanel(), "url").setText("jdbc:postgresql://localhost:5433/stock");
      return DialogWrapper.OK_EXIT_CODE;
    });

    // Posts a synthetic left-button click with click count 2 at point 0,0 to the tree through the
    // system event queue, so it arrives the way a real double click would.
    Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, 2, false, MouseEvent.BUTTON1));
    // An empty task queued behind the click makes invokeAndWait return only after the click has
    // been dispatched, so the dialog handler has run before the URL is checked.
    EventQueue.invokeAndWait(() -> { });

    assertEquals("jdbc:postgresql://localhost:5433/stock", DataSourceLoader.getInstance(project).getCustomDataStores().get(0).getDbProperties().getUrl());
  }
}
