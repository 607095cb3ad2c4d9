/*
 * Tests the JPA converter action in two ways. Run on the shop directory, a dialog handler fills
 * the dialog's first three text fields and ticks its first check box. The test then checks the
 * written class, its annotation and that it is the selected editor. Run from the converters node
 * of the first persistence unit in the structure popup, only the name is set, and the file must
 * land in the unit's package. Two helpers search the dialog's component tree depth first: one
 * fills an array with text fields in order, the other finds the first check box.
 */
package com.intellij.jpb.action.creation.converter;

import com.intellij.host.Launcher;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.jpa.jpb.model.action.StructureKeys;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.ui.toolwindow.structure.node2.JpaConvertersSection;
import com.intellij.jpb.ui.toolwindow.structure.node2.PersistenceUnitsSection;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CreateJpaConverterActionTest {
  @AfterEach
  void removeHandler() {
    // The dialog handler is static, so it is cleared after each test.
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void converterClassIsWrittenAndOpened() throws Exception {
    Project project = SampleProject.open();
    VirtualFile dir = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop");
    DialogWrapper.setTestDialogHandler(dialog -> {
      Container panel = dialog.getContentPane();
      // Fields are matched only by their depth-first order in the dialog: index 0 takes the class
      // name, 1 the attribute type and 2 the database type. A reordered dialog would therefore
      // fill the wrong fields.
      JTextField[] fields = new JTextField[3];
      collect(panel, fields, new int[1]);
      fields[0].setText("StatusConverter");
      fields[1].setText("com.example.shop.CustomerStatus");
      fields[2].setText("java.lang.Integer");
      // The first check box found is ticked, and the autoApply = true assertion below expects it
      // to be that option.
      checkBox(panel).setSelected(true);
      return DialogWrapper.OK_EXIT_CODE;
    });

    assertTrue(Launcher.runAction(project, CreateJpaConverterAction.ID, dir, 0));

    String text = Files.readString(Path.of(project.getBasePath(), "src/main/java/com/example/shop/StatusConverter.java"));
    assertTrue(text.contains("@Converter(autoApply = true)"), text);
    assertTrue(text.contains("public class StatusConverter implements AttributeConverter<CustomerStatus, Integer>"), text);
    // The new converter must be the file selected in the editor.
    assertEquals("StatusConverter.java", FileEditorManager.getInstance(project).getSelectedFiles()[0].getName());
  }

  @Test
  void fromTheConvertersNodeTheConverterGoesToTheUnitsPackage() {
    Project project = SampleProject.open();
    AbstractTreeNode<?> unit = new PersistenceUnitsSection(project).getChildren().iterator().next();
    // Picks the first JpaConvertersSection among the unit's children; orElseThrow fails the test
    // with NoSuchElementException if there is none.
    Object converters = unit.getChildren().stream().filter(JpaConvertersSection.class::isInstance).findFirst().orElseThrow();
    DialogWrapper.setTestDialogHandler(dialog -> {
      // Only one slot is given, so just the first text field, the class name, is collected and
      // set.
      JTextField[] fields = new JTextField[1];
      collect(dialog.getContentPane(), fields, new int[1]);
      fields[0].setText("FlagConverter");
      return DialogWrapper.OK_EXIT_CODE;
    });

    assertTrue(ActionToolbar.perform(ActionManager.getInstance().getAction(CreateJpaConverterAction.ID), "popup@JpaStructurePopup",
                                     dataId -> CommonDataKeys.PROJECT.is(dataId) ? project : StructureKeys.STRUCTURE_NODE.is(dataId) ? converters : null));

    assertTrue(Files.exists(Path.of(project.getBasePath(), "src/main/java/com/example/shop/FlagConverter.java")));
  }

  /**
   * Fills fields in depth-first order, with count[0] acting as a cursor shared across the
   * recursive calls. Once the array is full, no more fields are taken. A JTextField is itself a
   * Container, so a field met after the array is full falls to the else branch and is searched
   * inside instead.
   */
  private static void collect(Container container, JTextField[] fields, int[] count) {
    for (Component child : container.getComponents()) {
      if (child instanceof JTextField field && count[0] < fields.length) fields[count[0]++] = field;
      else if (child instanceof Container inner) collect(inner, fields, count);
    }
  }

  /**
   * Returns the first JCheckBox in depth-first order, or null when the tree holds none.
   */
  private static JCheckBox checkBox(Container container) {
    for (Component child : container.getComponents()) {
      if (child instanceof JCheckBox box) return box;
      if (child instanceof Container inner) {
        JCheckBox box = checkBox(inner);
        if (box != null) return box;
      }
    }
    return null;
  }
}
