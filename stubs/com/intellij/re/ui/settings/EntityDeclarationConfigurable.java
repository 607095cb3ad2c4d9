// Stand-in for the reverse-engineering plug-in's EntityDeclarationConfigurable: the page that says how
// entities generated from tables are declared. The host keeps its one setting per project: the
// suffix added to an entity's class name.
package com.intellij.re.ui.settings;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import java.awt.BorderLayout;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

public class EntityDeclarationConfigurable implements Configurable {
  public static final String DISPLAY_NAME = "Entity Declaration";
  private static final Key<String> CLASS_NAME_SUFFIX = Key.create("re.entity.classNameSuffix");

  private final Project project;
  private final JTextField classNameSuffix = new JTextField();

  public EntityDeclarationConfigurable(@NotNull Project project) {
    this.project = project;
  }

  @Override
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  @Override
  public JComponent createComponent() {
    reset();
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(new JLabel("Entity class name suffix:"), BorderLayout.WEST);
    panel.add(classNameSuffix, BorderLayout.CENTER);
    return panel;
  }

  @Override
  public boolean isModified() {
    return !Objects.equals(classNameSuffix.getText(), suffix());
  }

  @Override
  public void apply() {
    // The suffix is kept as project user data, which lives only in memory, so it is not saved with
    // the project.
    project.putUserData(CLASS_NAME_SUFFIX, classNameSuffix.getText());
  }

  @Override
  public void reset() {
    classNameSuffix.setText(suffix());
  }

  private String suffix() {
    String suffix = project.getUserData(CLASS_NAME_SUFFIX);
    return suffix == null ? "" : suffix;
  }
}
