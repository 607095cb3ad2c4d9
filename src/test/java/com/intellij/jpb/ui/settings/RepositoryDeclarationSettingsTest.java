/*
 * The first test edits the repository page: a suffix wrapped in spaces, and the first checkbox
 * toggled in the first and third CheckBoxPanel groups. After OK, the stored suffix must be
 * trimmed, and each group's checked condition types are stored as a string joined by a comma and a
 * space. The second test checks that searching "Verb conditions form" leads to the page's id and
 * display name. The dialog handler is static and cleared after each test.
 */
package com.intellij.jpb.ui.settings;

import com.intellij.host.Host;
import com.intellij.ide.ui.search.SearchableOptionContributor;
import com.intellij.ide.ui.search.SearchableOptionProcessor;
import com.intellij.jpa.jpb.model.config.JpaPluginProjectConfig;
import com.intellij.jpa.jpb.model.config.ProjectState;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.action.creation.repository.CheckBoxPanel;
import com.intellij.jpb.action.creation.repository.RepositoryConfigurable;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.options.newEditor.SettingsDialog;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The repository declaration settings page: the name suffix and the condition forms chosen on the
 * page are stored on OK, and the settings search leads to the page.
 */
class RepositoryDeclarationSettingsTest {
  @AfterEach
  void removeDialogHandler() {
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void okStoresTheSuffixAndTheConditionForms() {
    Project project = SampleProject.open();
    DialogWrapper.setTestDialogHandler(dialog -> {
      SettingsDialog settings = (SettingsDialog)dialog;
      JComponent form = settings.getComponent(settings.getConfigurables().get(0));
      // The surrounding spaces test that the stored postfix is trimmed to "Repo".
      all(form, JTextField.class).get(0).setText(" Repo ");
      List<CheckBoxPanel> groups = all(form, CheckBoxPanel.class);
      // doClick toggles the box as a user would, firing its listeners.
      groups.get(0).getCheckBoxGroup().get(0).doClick(); // equality: "No keyword" off
      groups.get(2).getCheckBoxGroup().get(0).doClick(); // other: "Simple form" off
      return DialogWrapper.OK_EXIT_CODE;
    });

    ShowSettingsUtil.getInstance().showSettingsDialog(project, RepositoryConfigurable.Companion.getDISPLAY_NAME());

    ProjectState state = JpaPluginProjectConfig.Companion.getInstance(project).getState();
    assertEquals("Repo", state.repositoryClassNamePostfix);
    // The equality group's remaining checked types, joined by a comma and a space.
    assertEquals("1, 2", state.repositoryEqualityConditionTypes);
    // The second group is not touched, so its checked types are stored as the page shows them.
    assertEquals("3, 4, 5", state.repositoryVerbConditionTypes);
    assertEquals("1", state.repositoryOtherConditionTypes);
  }

  @Test
  void settingsSearchLeadsToTheRepositoryPage() {
    SearchableOptionProcessor processor = new SearchableOptionProcessor();
    List<SearchableOptionContributor> contributors = Host.getInstance().getPlugin().getExtensions("com.intellij.search.optionContributor", null);
    contributors.forEach(contributor -> contributor.processOptions(processor));

    SearchableOptionProcessor.Option option = processor.getOptions().stream()
      .filter(o -> o.text().equals("Verb conditions form")).findFirst().orElseThrow();
    // The id is checked against a literal string, so a change to the page's id breaks search links
    // and this test alike.
    assertEquals("com.intellij.repository", option.configurableId());
    assertEquals("Repository Declaration", option.configurableDisplayName());
  }

  /**
   * Pre-order walk, so group and field indexes follow the form's nesting order.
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
