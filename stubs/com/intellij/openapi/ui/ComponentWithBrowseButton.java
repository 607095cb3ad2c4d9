// Stand-in for the IntelliJ Platform's ComponentWithBrowseButton: a component with a small button at
// its right that runs the browse listeners.
package com.intellij.openapi.ui;

import com.intellij.icons.AllIcons;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ComponentWithBrowseButton<Comp extends JComponent> extends JPanel {
  private final Comp myComponent;
  /**
   * A plain JButton with the ellipsis icon, not the platform's fixed-size square button.
   */
  private final JButton myBrowseButton = new JButton(AllIcons.General.Ellipsis);

  public ComponentWithBrowseButton(@NotNull Comp component, @Nullable ActionListener browseActionListener) {
    super(new BorderLayout());
    myComponent = component;
    add(component, BorderLayout.CENTER);
    myBrowseButton.setToolTipText(getTooltip());
    add(myBrowseButton, BorderLayout.EAST);
    if (browseActionListener != null) addActionListener(browseActionListener);
  }

  public static @NotNull String getTooltip() {
    return "Browse";
  }

  public final @NotNull Comp getChildComponent() {
    return myComponent;
  }

  public void addActionListener(@NotNull ActionListener listener) {
    myBrowseButton.addActionListener(listener);
  }

  public void removeActionListener(@NotNull ActionListener listener) {
    myBrowseButton.removeActionListener(listener);
  }

  public void setButtonIcon(@NotNull Icon icon) {
    myBrowseButton.setIcon(icon);
  }

  public void setButtonEnabled(boolean enabled) {
    myBrowseButton.setEnabled(enabled);
  }

  public @NotNull JButton getButton() {
    return myBrowseButton;
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    myComponent.setEnabled(enabled);
    myBrowseButton.setEnabled(enabled);
  }
}
