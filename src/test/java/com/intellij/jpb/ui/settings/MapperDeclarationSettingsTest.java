/*
 * Opens the mapper declaration page by display name. A handler types a to-DTO method pattern into
 * the form's second text field, selects the COLLECTION_TYPE option by its caption and presses OK.
 * The test then reads the project state, expecting the new pattern and strategy and an unchanged
 * to-entity pattern.
 */
package com.intellij.jpb.ui.settings;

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

/**
 * The mapper declaration settings page, opened by its display name as the mapper dialogs do:
 * the method name patterns and the collection method naming are stored on OK.
 */
class MapperDeclarationSettingsTest {
  @AfterEach
  void removeDialogHandler() {
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void okStoresTheMapperNamingPatternsAndStrategy() {
    Project project = SampleProject.open();
    DialogWrapper.setTestDialogHandler(dialog -> {
      SettingsDialog settings = (SettingsDialog)dialog;
      JComponent form = settings.getComponent(settings.getConfigurables().get(0));
      List<JTextField> fields = all(form, JTextField.class);
      // Index 1 is the second text field in depth-first order; ${DTO_NAME} is plain text in a Java
      // string and is stored unexpanded.
      fields.get(1).setText("map${DTO_NAME}");
      String caption = ProjectState.MappingCollectionMethodNamingStrategy.COLLECTION_TYPE.getCaption();
      // The button is found by the enum's caption, not a hard-coded label; setSelected changes the
      // selection without firing action listeners.
      all(form, AbstractButton.class).stream().filter(b -> caption.equals(b.getText())).findFirst().orElseThrow().setSelected(true);
      return DialogWrapper.OK_EXIT_CODE;
    });

    ShowSettingsUtil.getInstance().showSettingsDialog(project, MapperDeclarationConfigurable.Companion.getDISPLAY_NAME());

    ProjectState state = JpaPluginProjectConfig.Companion.getInstance(project).getState();
    assertEquals("map${DTO_NAME}", state.mapperMethodToDtoPattern);
    // The untouched field keeps "toEntity", which shows that the edit went only to the to-DTO
    // pattern.
    assertEquals("toEntity", state.mapperMethodToEntityPattern);
    assertEquals(ProjectState.MappingCollectionMethodNamingStrategy.COLLECTION_TYPE, state.mappingCollectionMethodNamingStrategy);
  }

  /**
   * Pre-order walk, so the positional index used for the text fields depends on the form's nesting
   * order.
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
