/*
 * One test opens two pages in turn by display name, each time through a handler that edits the
 * form and presses OK. The DTO page gets the postfix "Data" and the NoSerializable type; the
 * projection page gets the postfix "View" and a name pattern it must refuse. The project state
 * then shows the DTO values stored and the projection postfix still at "Info". The search
 * contributors must also report "Serializable type" under the DTO page's id. Fields are picked by
 * position in depth-first order, so the tests follow the form's layout.
 */
package com.intellij.jpb.ui.settings;

import com.intellij.host.Host;
import com.intellij.ide.ui.search.SearchableOptionContributor;
import com.intellij.ide.ui.search.SearchableOptionProcessor;
import com.intellij.jpa.jpb.model.config.JpaPluginProjectConfig;
import com.intellij.jpa.jpb.model.config.ProjectState;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.options.newEditor.SettingsDialog;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The DTO and projection declaration settings pages, opened by their display names: OK stores the
 * DTO postfix and serializable type, and the projection page refuses a name pattern without the
 * entity group; settings search leads to the DTO page.
 */
class DtoDeclarationSettingsTest {
  @AfterEach
  void removeDialogHandler() {
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void okStoresDtoSettingsAndProjectionPageRefusesPatternWithoutEntityGroup() {
    Project project = SampleProject.open();
    DialogWrapper.setTestDialogHandler(dialog -> {
      JComponent form = form(dialog);
      // The first text field in depth-first order is taken as the DTO postfix.
      all(form, JTextField.class).get(0).setText("Data");
      // The radio button is matched by the enum constant's toString; orElseThrow fails the test if
      // no button shows that text.
      all(form, AbstractButton.class).stream().filter(b -> ProjectState.SerializableType.NoSerializable.toString().equals(b.getText())).findFirst().orElseThrow().doClick();
      return DialogWrapper.OK_EXIT_CODE;
    });
    ShowSettingsUtil.getInstance().showSettingsDialog(project, DtoDeclarationConfigurable.Companion.getDISPLAY_NAME());

    // Replaces the first handler: there is only one static handler, and the second dialog needs
    // different edits.
    DialogWrapper.setTestDialogHandler(dialog -> {
      List<JTextField> fields = all(form(dialog), JTextField.class);
      fields.get(0).setText("View");
      // The third text field gets a name pattern lacking the entity group, which the page should
      // refuse.
      fields.get(2).setText("(.*)View");
      return DialogWrapper.OK_EXIT_CODE;
    });
    ShowSettingsUtil.getInstance().showSettingsDialog(project, ProjectionDeclarationConfigurable.Companion.getDISPLAY_NAME());

    ProjectState state = JpaPluginProjectConfig.Companion.getInstance(project).getState();
    assertEquals("Data", state.dtoClassNamePostfix);
    // The serializable type is stored as the enum's ordinal, not its name.
    assertEquals(ProjectState.SerializableType.NoSerializable.ordinal(), state.dtoSerializableType);
    assertEquals("Info", state.projectionClassNamePostfix, "the refused projection page stores nothing");

    SearchableOptionProcessor processor = new SearchableOptionProcessor();
    List<SearchableOptionContributor> contributors = Host.getInstance().getPlugin().getExtensions("com.intellij.search.optionContributor", null);
    contributors.forEach(contributor -> contributor.processOptions(processor));
    assertTrue(processor.getOptions().stream().anyMatch(o -> o.text().equals("Serializable type") && o.configurableId().equals(DtoDeclarationConfigurable.Companion.getID())));
  }

  /**
   * The first configurable of the dialog is taken as the page that was opened by display name.
   */
  private static JComponent form(DialogWrapper dialog) {
    SettingsDialog settings = (SettingsDialog)dialog;
    return settings.getComponent(settings.getConfigurables().get(0));
  }

  /**
   * Pre-order walk: a matching container comes before its descendants, which keeps the positional
   * indexes above stable.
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
