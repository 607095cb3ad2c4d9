/*
 * Runs the New JPA Entity action from the structure popup, with the first persistence unit of a
 * fresh sample project as the selected node. The dialog handler names the entity Invoice and
 * confirms. The test then checks that Invoice.java is written into the unit's com.example.shop
 * package.
 */
package com.intellij.jpb.action.creation;

import com.intellij.jpa.jpb.model.action.StructureKeys;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.action.creation.entity.CreateEntityAction;
import com.intellij.jpb.action.creation.entity.EntityCreationDialog;
import com.intellij.jpb.ui.toolwindow.structure.node2.PersistenceUnitsSection;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * "New JPA Entity" run on the Default persistence unit in the JPA structure creates the entity
 * in the unit's package.
 */
class JpbStructureEventDataProviderTest {
  @AfterEach
  void removeHandler() {
    // The dialog handler is static, so it is cleared after each test.
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void newEntityOnAPersistenceUnitGoesToTheUnitsPackage() {
    Project project = SampleProject.open();
    // Takes the first child of the persistence-units section; the sample project must have at
    // least one, or next() throws.
    Object unit = new PersistenceUnitsSection(project).getChildren().iterator().next();
    DialogWrapper.setTestDialogHandler(dialog -> {
      EntityCreationDialog entityDialog = (EntityCreationDialog)dialog;
      entityDialog.setClassName("Invoice");
      return DialogWrapper.OK_EXIT_CODE;
    });

    // The data provider answers the project key and the structure-node key, which carries the
    // chosen unit; all other keys get null.
    assertTrue(ActionToolbar.perform(ActionManager.getInstance().getAction(CreateEntityAction.ID), "JpaStructurePopup",
                                     dataId -> CommonDataKeys.PROJECT.is(dataId) ? project : StructureKeys.STRUCTURE_NODE.is(dataId) ? unit : null));

    assertTrue(Files.exists(Path.of(project.getBasePath(), "src/main/java/com/example/shop/Invoice.java")));
  }
}
