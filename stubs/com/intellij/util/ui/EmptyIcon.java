// Stand-in for the IntelliJ Platform's EmptyIcon: a transparent icon of a given size.
package com.intellij.util.ui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class EmptyIcon implements Icon {
  public static final Icon ICON_16 = new EmptyIcon(16, 16);
  public static final Icon ICON_0 = new EmptyIcon(0, 0);

  /**
   * These are sizes in unscaled pixels. The platform's EmptyIcon scales them with the UI scale.
   */
  private final int myWidth;
  private final int myHeight;

  private EmptyIcon(int width, int height) {
    myWidth = width;
    myHeight = height;
  }

  public static @NotNull EmptyIcon create(int size) {
    return new EmptyIcon(size, size);
  }

  public static @NotNull EmptyIcon create(int width, int height) {
    return new EmptyIcon(width, height);
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
  }

  @Override
  public int getIconWidth() {
    return myWidth;
  }

  @Override
  public int getIconHeight() {
    return myHeight;
  }
}
