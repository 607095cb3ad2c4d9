/*
 * Runs the DB Connection action from the structure toolbar. The dialog handler records the URL the
 * dialog proposes, enters a name and a MySQL URL, and confirms. The test expects the proposal to
 * be the sample's H2 URL. It also expects the loader to hold exactly one custom store, named
 * reports, whose database type id is MYSQL.
 */
package com.intellij.jpb.action.creation.ds;

import com.intellij.jpa.jpb.model.backend.ds.DataSourceLoader;
import com.intellij.jpa.jpb.model.model.CustomDataStore;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * "DB Connection" on the structure toolbar asks for the connection, proposing the detected one, and adds it.
 */
class CreateCustomDsActionTest {
  @AfterEach
  void removeHandler() {
    // The handler is static, so it is cleared after each test.
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void enteredConnectionIsAdded() {
    Project project = SampleProject.open();
    List<String> proposed = new ArrayList<>();
    DialogWrapper.setTestDialogHandler(dialog -> {
      // The url field is read before it is overwritten, so the list captures the value the dialog
      // proposed.
      proposed.add(field(dialog.getContentPanel(), "url").getText());
      field(dialog.getContentPanel(), "name").setText("reports");
      field(dialog.getContentPanel(), "url").setText("jdbc:mysql://localhost:3306/reports");
      return DialogWrapper.OK_EXIT_CODE;
    });

    ActionToolbar.perform(ActionManager.getInstance().getAction("com.intellij.jpb.action.creation.ds.CreateCustomDsAction"), "JpaStructureToolBar",
                          dataId -> CommonDataKeys.PROJECT.getName().equals(dataId) ? project : null);

    assertEquals(List.of("jdbc:h2:file:./data/shop"), proposed);
    List<CustomDataStore> stores = DataSourceLoader.getInstance(project).getCustomDataStores();
    assertEquals(List.of("reports"), stores.stream().map(CustomDataStore::getName).toList());
    assertEquals("MYSQL", stores.get(0).getDbProperties().getType().getId());
  }

  /**
   * Finds the first JTextComponent whose component name equals name, depth first. A failed search
   * in a child container throws AssertionError, which is caught so the next sibling is tried. The
   * error reaches the caller only when the whole tree misses. The method is package-private, so
   * other tests in this package may call it.
   */
  static JTextComponent field(Container root, String name) {
    for (Component child : root.getComponents()) {
      if (child instanceof JTextComponent text && name.equals(child.getName())) return text;
      if (child instanceof Container container) {
        try {
          return field(container, name);
        }
        catch (AssertionError ignored) {
        }
      }
    }
    throw new AssertionError("No field " + name);
  }
}
