/*
 * Exercises the create, edit and delete persistence unit actions through the action system. Each
 * action gets a data context built by run, and its dialogs are answered by typing into text fields
 * that field finds by component name. The first test creates a unit from the toolbar, edits its
 * entities from its structure node, and deletes it after the action reports false for the Default
 * unit. The second test creates a unit from the units node and expects editing from an entity node
 * to report false. After each step, state is read back through PersistenceUnitLoader.
 */
package com.intellij.jpb.action.persistenceunit;

import com.intellij.jpa.jpb.model.action.StructureKeys;
import com.intellij.jpa.jpb.model.backend.persistenceunit.PersistenceUnitLoader;
import com.intellij.jpa.jpb.model.config.PersistenceUnit;
import com.intellij.jpa.jpb.model.model.EntityPsi;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.ui.toolwindow.structure.node2.JpaEntitySection;
import com.intellij.jpb.ui.toolwindow.structure.node2.PersistenceUnitSection;
import com.intellij.jpb.ui.toolwindow.structure.node2.PersistenceUnitsSection;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A persistence unit made in the structure (its toolbar or its "Persistence units" node) is stored, can be edited
 * through its node (only there), and deleted after a Yes.
 */
class PersistenceUnitActionsTest {
  @AfterEach
  void removeHandlers() {
    // Both handlers are static, and clearing them keeps these answers from leaking into later
    // tests.
    DialogWrapper.setTestDialogHandler(null);
    Messages.setTestDialogHandler(null);
  }

  @Test
  void unitIsCreatedEditedAndDeleted() {
    Project project = SampleProject.open();
    PsiDirectory directory = PsiManager.getInstance(project).findDirectory(project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop"));
    PersistenceUnitLoader loader = PersistenceUnitLoader.getInstance(project);
    DialogWrapper.setTestDialogHandler(dialog -> {
      // Fields are located by component name. If a field in the dialog is renamed, this lookup
      // fails with an AssertionError.
      field(dialog.getContentPanel(), "name").setText("orders");
      field(dialog.getContentPanel(), "packages").setText("com.example.shop");
      return DialogWrapper.OK_EXIT_CODE;
    });
    // For creation from the toolbar, the context carries the package directory as the PSI element
    // and no structure node.
    assertTrue(run("JpbCreatePersistenceUnit", "JpaStructureToolBar", project, directory, null));
    // orElseThrow fails the test if no unit named orders was stored.
    PersistenceUnit created = loader.getPersistenceUnits().stream().filter(u -> u.getName().equals("orders")).findFirst().orElseThrow();
    assertEquals(List.of("com.example.shop"), created.getPackages());

    DialogWrapper.setTestDialogHandler(dialog -> {
      field(dialog.getContentPanel(), "entities").setText("com.example.shop.Customer");
      return DialogWrapper.OK_EXIT_CODE;
    });
    // Editing receives the unit's structure node from node, which rebuilds the units section to
    // find it.
    assertTrue(run("JpbEditPersistenceUnit", "JpaStructure", project, directory, node(project, "orders")));
    PersistenceUnit edited = loader.getPersistenceUnits().stream().filter(u -> u.getName().equals("orders")).findFirst().orElseThrow();
    assertEquals(List.of("com.example.shop.Customer"), edited.getEntities());

    Messages.setTestDialogHandler(message -> Messages.YES);
    // The action is expected to return false for Default. For orders it returns true, after which
    // only Default remains.
    assertFalse(run("JpbDeletePersistenceUnit", "JpaStructure", project, null, node(project, "Default")));
    assertTrue(run("JpbDeletePersistenceUnit", "JpaStructure", project, null, node(project, "orders")));
    assertEquals(List.of("Default"), loader.getPersistenceUnits().stream().map(PersistenceUnit::getName).toList());
  }

  @Test
  void unitIsCreatedOnTheUnitsNodeAndEditedOnlyOnAUnit() {
    Project project = SampleProject.open();
    DialogWrapper.setTestDialogHandler(dialog -> {
      field(dialog.getContentPanel(), "name").setText("billing");
      field(dialog.getContentPanel(), "packages").setText("com.example.shop");
      return DialogWrapper.OK_EXIT_CODE;
    });
    // Here the node in the context is the units section itself, at the popup place, with no PSI
    // element.
    assertTrue(run("JpbCreatePersistenceUnit", "popup@JpaStructurePopup", project, null, new PersistenceUnitsSection(project)));
    assertTrue(PersistenceUnitLoader.getInstance(project).getPersistenceUnits().stream().anyMatch(u -> u.getName().equals("billing")));

    PsiClass customer = JavaPsiFacade.getInstance(project).findClass("com.example.shop.Customer", GlobalSearchScope.projectScope(project));
    // On an entity node the edit action is expected not to be performed, so run returns false.
    assertFalse(run("JpbEditPersistenceUnit", "popup@JpaStructurePopup", project, customer,
                    new JpaEntitySection(project, EntityPsi.getInstance(customer), false)));
  }

  /** The unit's node under "Persistence units" in the structure. */
  private static PersistenceUnitSection node(Project project, String name) {
    // Each child of a freshly built units section is cast to PersistenceUnitSection. orElseThrow
    // fails the test when no unit has the given name.
    return new PersistenceUnitsSection(project).getChildren().stream().map(PersistenceUnitSection.class::cast)
      .filter(node -> node.getPersistenceUnit().getName().equals(name)).findFirst().orElseThrow();
  }

  private static boolean run(String id, String place, Project project, PsiElement element, Object node) {
    // The data provider answers only the project, PSI element and structure node keys and returns
    // null for every other key. The element and node passed in may themselves be null.
    return ActionToolbar.perform(ActionManager.getInstance().getAction(id), place, dataId ->
      CommonDataKeys.PROJECT.getName().equals(dataId) ? project
      : CommonDataKeys.PSI_ELEMENT.getName().equals(dataId) ? element
      : StructureKeys.STRUCTURE_NODE.getName().equals(dataId) ? node : null);
  }

  private static JTextComponent field(Container root, String name) {
    for (Component child : root.getComponents()) {
      // The search is depth first: a matching text component is returned at once, and otherwise
      // each container child is searched in turn.
      if (child instanceof JTextComponent text && name.equals(child.getName())) return text;
      if (child instanceof Container container) {
        // A nested search that finds nothing throws AssertionError. Catching it moves the search
        // on to the next sibling instead of failing early.
        try {
          return field(container, name);
        }
        catch (AssertionError ignored) {
        }
      }
    }
    // This is reached only after every child and subtree has been searched without a match.
    throw new AssertionError("No field " + name);
  }
}
