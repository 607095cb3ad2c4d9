// Stand-in for the IntelliJ Platform's IconUtil: icons of a given size.
package com.intellij.util;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class IconUtil {
  private IconUtil() {
  }

  public static @NotNull Icon resizeSquared(@NotNull Icon icon, int size) {
    return blank(size);
  }

  /** A transparent square icon (the stand-in's placeholder for every picture). */
  /** The icon of "add" buttons. */
  public static @NotNull Icon getAddIcon() {
    return com.intellij.icons.AllIcons.General.Add;
  }

  /** The icon of "remove" buttons. */
  public static @NotNull Icon getRemoveIcon() {
    return com.intellij.icons.AllIcons.General.Remove;
  }

  /** The icon at the given size (every icon here is a blank placeholder, so a blank one of that size). */
  public static @NotNull Icon toSize(@NotNull Icon icon, int width, int height) {
    return icon.getIconWidth() == width && icon.getIconHeight() == height ? icon : blank(width, height);
  }

  public static @NotNull Icon blank(int size) {
    return blank(size, size);
  }

  private static @NotNull Icon blank(int width, int height) {
    return new Icon() {
      @Override
      public void paintIcon(Component c, Graphics g, int x, int y) {
      }

      @Override
      public int getIconWidth() {
        return width;
      }

      @Override
      public int getIconHeight() {
        return height;
      }
    };
  }
}
