// Stand-in for the IntelliJ Platform's SettingsDialog: the settings forms of one page (several as
// tabs), reset from the settings when shown; OK applies the changed forms, and a form that refuses
// (ConfigurationException) keeps the dialog open with its message.
package com.intellij.openapi.options.newEditor;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SettingsDialog extends DialogWrapper {
  private final List<Configurable> configurables;
  private final Map<Configurable, JComponent> components = new LinkedHashMap<>();

  public SettingsDialog(@Nullable Project project, @NotNull String title, @NotNull List<Configurable> configurables) {
    super(project);
    this.configurables = new ArrayList<>(configurables);
    for (Configurable configurable : configurables) {
      JComponent component = configurable.createComponent();
      components.put(configurable, component == null ? new JPanel() : component);
      configurable.reset();
    }
    setTitle(title);
    init();
  }

  /** The forms shown, in their order. */
  public @NotNull List<Configurable> getConfigurables() {
    return configurables;
  }

  /** The component a form made. */
  public @Nullable JComponent getComponent(@NotNull Configurable configurable) {
    return components.get(configurable);
  }

  @Override
  protected @Nullable JComponent createCenterPanel() {
    if (components.size() == 1) return components.values().iterator().next();
    JTabbedPane tabs = new JTabbedPane();
    components.forEach((configurable, component) -> tabs.addTab(configurable.getDisplayName(), component));
    return tabs;
  }

  @Override
  protected void doOKAction() {
    try {
      for (Configurable configurable : configurables) {
        if (configurable.isModified()) configurable.apply();
      }
    }
    catch (ConfigurationException e) {
      setErrorText(e.getMessage());
      return;
    }
    super.doOKAction();
  }

  @Override
  protected void dispose() {
    for (Configurable configurable : configurables) configurable.disposeUIResources();
    super.dispose();
  }
}
