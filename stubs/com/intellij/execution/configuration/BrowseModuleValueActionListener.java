// Stand-in for the IntelliJ Platform's BrowseModuleValueActionListener: the browse button's listener of a text
// field; it shows a chooser and writes the chosen value into the field.
package com.intellij.execution.configuration;

import com.intellij.openapi.project.Project;
import com.intellij.ui.TextAccessor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BrowseModuleValueActionListener<T extends JComponent> implements ActionListener {
  private final Project project;
  private TextAccessor accessor;

  protected BrowseModuleValueActionListener(@NotNull Project project) {
    this.project = project;
  }

  public @NotNull Project getProject() {
    return project;
  }

  public void setTextAccessor(@NotNull TextAccessor accessor) {
    this.accessor = accessor;
  }

  public @Nullable String getText() {
    return accessor == null ? null : accessor.getText();
  }

  /** The chosen value, or null when nothing was chosen. */
  protected abstract @Nullable String showDialog();

  @Override
  public void actionPerformed(@Nullable ActionEvent e) {
    String value = showDialog();
    if (value != null && accessor != null) accessor.setText(value);
  }
}
