// Stand-in for the IntelliJ Platform's UIUtil: the look-and-feel colours and font styles the plug-in asks for.
package com.intellij.util.ui;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.UIManager;

import org.jetbrains.annotations.NotNull;

public final class UIUtil {
  public enum ComponentStyle { LARGE, REGULAR, SMALL, MINI }

  public enum FontColor { NORMAL, BRIGHTER }

  private UIUtil() {
  }

  /** The first component of the given type in the tree of components under root (root included), or null. */
  public static <T extends java.awt.Component> @org.jetbrains.annotations.Nullable T findComponentOfType(@org.jetbrains.annotations.Nullable java.awt.Component root, @NotNull Class<T> type) {
    if (root == null) return null;
    if (type.isInstance(root)) return type.cast(root);
    if (root instanceof java.awt.Container container) {
      for (java.awt.Component child : container.getComponents()) {
        T found = findComponentOfType(child, type);
        if (found != null) return found;
      }
    }
    return null;
  }

  /**
   * This is a fixed colour in this stub, as are the context help and disabled label colours; the
   * platform's UIUtil takes these colours from the current theme.
   */
  public static @NotNull Color getErrorForeground() {
    return new Color(0xC7222D);
  }

  public static @NotNull Color getContextHelpForeground() {
    return new Color(0x787878);
  }

  public static @NotNull Color getLabelForeground() {
    return orDefault(UIManager.getColor("Label.foreground"), Color.BLACK);
  }

  public static @NotNull Color getLabelDisabledForeground() {
    return Color.GRAY;
  }

  public static @NotNull Color getTreeForeground() {
    return orDefault(UIManager.getColor("Tree.foreground"), Color.BLACK);
  }

  public static @NotNull Color getTreeForeground(boolean selected, boolean hasFocus) {
    return selected && hasFocus ? orDefault(UIManager.getColor("Tree.selectionForeground"), Color.WHITE) : getTreeForeground();
  }

  public static @NotNull Color getTreeSelectionBackground(boolean hasFocus) {
    return hasFocus ? getTreeSelectionBackground() : orDefault(UIManager.getColor("Tree.selectionInactiveBackground"), Color.LIGHT_GRAY);
  }

  public static @NotNull Color getTreeSelectionBackground() {
    return orDefault(UIManager.getColor("Tree.selectionBackground"), new Color(0x2675BF));
  }

  public static @NotNull Color getPanelBackground() {
    return orDefault(UIManager.getColor("Panel.background"), Color.WHITE);
  }

  public static @NotNull Color getLabelFontColor(@NotNull FontColor fontColor) {
    return fontColor == FontColor.BRIGHTER ? Color.GRAY : getLabelForeground();
  }

  /** Smaller styles get a smaller font. */
  public static void applyStyle(@NotNull ComponentStyle style, @NotNull JComponent component) {
    Font font = component.getFont();
    if (font == null) return;
    float size = switch (style) {
      case LARGE -> 15f;
      case REGULAR -> 13f;
      case SMALL -> 11f;
      case MINI -> 9f;
    };
    component.setFont(font.deriveFont(size));
  }

  private static Color orDefault(Color color, Color fallback) {
    return color != null ? color : fallback;
  }
}
