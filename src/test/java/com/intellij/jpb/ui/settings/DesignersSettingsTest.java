/*
 * Tests the Designers settings page, whose state lives in application-wide components. BeforeEach
 * saves the tool window state string and the view mode, then resets the view mode to a new
 * ViewModeState; AfterEach restores both and clears the static dialog handler. The first test
 * opens an editor so the JPA tool window exists, lets the handler measure the designer table and
 * click Custom and then Unified tool window, checks the stored state, and polls until the unified
 * structure content appears. The second test stores the Custom id before opening the page and
 * records whether the page reports a change, then cancels.
 */
package com.intellij.jpb.ui.settings;

import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.config.JpbApplicationStateComponent;
import com.intellij.jpb.config.ViewModeStateComponent;
import com.intellij.jpb.ui.toolwindow.JpaToolWindowManager;
import com.intellij.jpb.ui.toolwindow.JpaToolWindowWrapper;
import com.intellij.jpb.ui.toolwindow.state.CustomJpaState;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.options.newEditor.SettingsDialog;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.util.ui.UIUtil;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * On the Designers settings page the user picks the Custom view mode with the structure in the
 * unified tool window; applying it switches the project's designer, and the JPA Structure tab moves
 * into the JPA tool window.
 */
class DesignersSettingsTest {
  /**
   * Saved before each test and written back after it, since the designer state is application-wide
   * and would otherwise carry over into later tests.
   */
  private String designerState;
  private ViewModeStateComponent.ViewModeState viewMode;

  @BeforeEach
  void keepDesignerSettings() {
    designerState = JpbApplicationStateComponent.Companion.getInstance().getJpaToolWindowState();
    viewMode = ViewModeStateComponent.getInstance().getState();
    // Every test starts from a default view mode, whatever earlier tests left behind.
    ViewModeStateComponent.getInstance().loadState(new ViewModeStateComponent.ViewModeState());
  }

  @AfterEach
  void restoreDesignerSettings() {
    DialogWrapper.setTestDialogHandler(null);
    JpbApplicationStateComponent.Companion.getInstance().setJpaToolWindowState(designerState);
    ViewModeStateComponent.getInstance().loadState(viewMode);
  }

  @Test
  void customUnifiedModeMovesTheStructureIntoTheJpaToolWindow() throws InterruptedException {
    Project project = SampleProject.open();
    Launcher.openEditor(project, project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/Customer.java"), 0);
    JpaToolWindowWrapper toolWindow = JpaToolWindowManager.Companion.getToolWindow(project);
    assertNotNull(toolWindow);
    // Baseline: with no unified content before the change, a non-null value later shows that
    // applying the page created it.
    assertNull(toolWindow.getStructureContentUnified());

    // A list holds the handler's measurement, because the lambda cannot assign a local variable.
    List<Integer> tableHeight = new ArrayList<>();
    DialogWrapper.setTestDialogHandler(dialog -> {
      SettingsDialog settings = (SettingsDialog)dialog;
      JComponent form = settings.getComponent(settings.getConfigurables().get(0));
      DesignerTable table = UIUtil.findComponentOfType(form, DesignerTable.class);
      // Slack is the scroll pane's preferred height minus rows times row height; for example, 5
      // rows of 20 px in a 124 px pane give 24, and any positive slack means the pane is taller
      // than all its rows.
      tableHeight.add(SwingUtilities.getAncestorOfClass(JScrollPane.class, table).getPreferredSize().height - table.getRowCount() * table.getRowHeight());
      // doClick fires the buttons' action listeners the way a user click does, and button()
      // insists on a single match for each label.
      button(form, "Custom").doClick();
      button(form, "Unified tool window").doClick();
      return DialogWrapper.OK_EXIT_CODE;
    });
    ShowSettingsUtil.getInstance().showSettingsDialog(project, JpaDesignersConfigurable.Companion.getDISPLAY_NAME());

    // the designers' table shows all its rows
    assertTrue(tableHeight.get(0) > 0, tableHeight.toString());
    // Custom is stored as the designer state, and Unified as the structure mode.
    assertEquals(CustomJpaState.ID, JpbApplicationStateComponent.Companion.getInstance().getJpaToolWindowState());
    assertEquals(ViewModeStateComponent.StructureMode.Unified, ViewModeStateComponent.getInstance().getState().getStructureMode());
    // the switch reopens the editor, and the tool window refreshes its tabs in the background
    for (int attempt = 0; attempt < 50 && toolWindow.getStructureContentUnified() == null; attempt++) Thread.sleep(100);
    assertNotNull(toolWindow.getStructureContentUnified());
  }

  /** Designers never saved yet are shown with their defaults, which is no change to apply. */
  @Test
  void customModeWithDesignersNeverSavedIsNotModified() {
    Project project = SampleProject.open();
    // Custom is selected before the page opens, so the page loads designers that were never saved.
    JpbApplicationStateComponent.Companion.getInstance().setJpaToolWindowState(CustomJpaState.ID);
    List<Boolean> modified = new ArrayList<>();
    DialogWrapper.setTestDialogHandler(dialog -> {
      modified.add(((SettingsDialog)dialog).getConfigurables().get(0).isModified());
      // Cancel means nothing is applied; only isModified is observed.
      return DialogWrapper.CANCEL_EXIT_CODE;
    });
    ShowSettingsUtil.getInstance().showSettingsDialog(project, JpaDesignersConfigurable.Companion.getDISPLAY_NAME());

    // Comparing with a one-element list also proves that the handler ran exactly once.
    assertEquals(List.of(false), modified);
  }

  /**
   * Fails with the label as message unless exactly one button carries that text, so an ambiguous
   * label cannot click the wrong control.
   */
  private static AbstractButton button(Container root, String text) {
    List<AbstractButton> found = new ArrayList<>();
    collect(root, text, found);
    assertEquals(1, found.size(), text);
    return found.get(0);
  }

  /**
   * Depth-first collection of every button with matching text, descendants of matches included.
   */
  private static void collect(Container root, String text, List<AbstractButton> found) {
    for (Component child : root.getComponents()) {
      if (child instanceof AbstractButton button && text.equals(button.getText())) found.add(button);
      if (child instanceof Container container) collect(container, text, found);
    }
  }
}
