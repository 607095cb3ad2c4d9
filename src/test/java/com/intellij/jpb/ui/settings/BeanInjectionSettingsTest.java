/*
 * Exercises the bean injection settings page in two ways. The first test installs a dialog handler
 * that records every configurable's display name, picks the JpaIoCConfigurable page, changes two
 * buttons and a combo box on its form and presses OK. It then runs the structure toolbar's
 * settings action and reads the project's JpaIocStateComponent. The second test feeds every
 * registered searchable option contributor into one processor and checks where the "Smart bean
 * injection" option leads. The handler is static, so it is cleared after each test; the helpers
 * search the Swing tree recursively.
 */
package com.intellij.jpb.ui.settings;

import com.intellij.host.Host;
import com.intellij.host.Launcher;
import com.intellij.ide.ui.search.SearchableOptionContributor;
import com.intellij.ide.ui.search.SearchableOptionProcessor;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.config.IocStateComponent.SmartCompletionAvailability;
import com.intellij.jpb.config.JpaIocStateComponent;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.newEditor.SettingsDialog;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The bean injection settings page: opened from the JPA structure toolbar's settings button under
 * the plug-in's settings group, changed in the settings dialog, and found by settings search.
 */
class BeanInjectionSettingsTest {
  @AfterEach
  void removeDialogHandler() {
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void settingsButtonOpensTheGroupAndOkStoresTheBeanInjectionPage() {
    Project project = SampleProject.open();
    List<String> pages = new ArrayList<>();
    // The dialog lives only while the action runs, so the handler collects the page names into a
    // list, and the assertions read that list after the action returns.
    DialogWrapper.setTestDialogHandler(dialog -> {
      SettingsDialog settings = (SettingsDialog)dialog;
      Configurable page = null;
      for (Configurable configurable : settings.getConfigurables()) {
        pages.add(configurable.getDisplayName());
        // If several configurables match, the last one wins.
        if (configurable instanceof JpaIoCConfigurable) page = configurable;
      }
      JComponent form = settings.getComponent(page);
      button(form, "Smart bean injection").setSelected(false);
      button(form, "Suggest existing beans and methods only").setSelected(true);
      // The first combo box in depth-first order is taken as the injection strategy selector.
      find(form, JComboBox.class).setSelectedItem("via field");
      return DialogWrapper.OK_EXIT_CODE;
    });

    // The assertions that follow need the handler to have already run, which means the action
    // opens the dialog before it returns.
    assertTrue(Launcher.runAction(project, "com.intellij.jpb.ui.toolwindow.structure.action.ShowJpaSettingsAction", null, 0));

    assertTrue(pages.contains("Bean Injection"), pages.toString());
    JpaIocStateComponent state = JpaIocStateComponent.Companion.getInstance(project);
    // Each of these checks ties one control set in the handler to one stored value; "Suggest
    // existing beans and methods only" maps to ENABLE_EXISTING.
    assertFalse(state.getUseSmartBeanInjection());
    assertEquals("via field", state.getInjectStrategy());
    assertEquals(SmartCompletionAvailability.ENABLE_EXISTING, state.getSmartCompletionAvailability());
  }

  @Test
  void settingsSearchLeadsToTheBeanInjectionPage() {
    SearchableOptionProcessor processor = new SearchableOptionProcessor();
    // Every contributor registered under the option contributor extension point is asked, not just
    // this page's contributor.
    List<SearchableOptionContributor> contributors = Host.getInstance().getPlugin().getExtensions("com.intellij.search.optionContributor", null);
    contributors.forEach(contributor -> contributor.processOptions(processor));

    SearchableOptionProcessor.Option option = processor.getOptions().stream()
      .filter(o -> o.text().equals("Smart bean injection")).findFirst().orElseThrow();
    assertEquals(JpaIoCConfigurable.Companion.getID(), option.configurableId());
    assertEquals("Bean Injection", option.configurableDisplayName());
  }

  /**
   * Returns the first button in depth-first order whose text matches exactly; otherwise it throws
   * an AssertionError, so a missing control reads as a test failure.
   */
  private static AbstractButton button(Container root, String text) {
    for (AbstractButton button : all(root, AbstractButton.class)) {
      if (text.equals(button.getText())) return button;
    }
    throw new AssertionError("No button " + text);
  }

  /**
   * Takes the first match in depth-first order and throws an index error when there is none.
   */
  private static <T> T find(Container root, Class<T> type) {
    return all(root, type).get(0);
  }

  /**
   * Pre-order: a matching container is added before its descendants, and because every Swing
   * component is a Container, the walk reaches each nested component.
   */
  private static <T> List<T> all(Container root, Class<T> type) {
    List<T> result = new ArrayList<>();
    for (Component child : root.getComponents()) {
      if (type.isInstance(child)) result.add(type.cast(child));
      if (child instanceof Container container) result.addAll(all(container, type));
    }
    return result;
  }
}
