// Stand-in for the IntelliJ Platform's FixedSizeButton: a square button as high as the component it stands next to.
package com.intellij.openapi.ui;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

public class FixedSizeButton extends JButton {
  private final @Nullable JComponent myComponent;

  public FixedSizeButton(@Nullable JComponent component) {
    myComponent = component;
  }

  public FixedSizeButton() {
    this(null);
  }

  @Override
  public Dimension getPreferredSize() {
    int size = myComponent != null ? myComponent.getPreferredSize().height : super.getPreferredSize().height;
    return new Dimension(size, size);
  }
}
