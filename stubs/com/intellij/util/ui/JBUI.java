// Stand-in for the IntelliJ Platform's JBUI: sizes, insets and borders scaled for the screen (scale 1 here).
package com.intellij.util.ui;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import org.jetbrains.annotations.NotNull;

public final class JBUI {
  private JBUI() {
  }

  public static int scale(int size) {
    return size;
  }

  public static float scale(float size) {
    return size;
  }

  public static @NotNull JBDimension size(int width, int height) {
    return new JBDimension(width, height);
  }

  /**
   * These return plain AWT Insets and EmptyBorder objects. The platform returns its JBInsets and
   * JBEmptyBorder subclasses.
   */
  public static @NotNull Insets insets(int top, int left, int bottom, int right) {
    return new Insets(top, left, bottom, right);
  }

  public static @NotNull Insets insets(int topBottom, int leftRight) {
    return new Insets(topBottom, leftRight, topBottom, leftRight);
  }

  public static @NotNull Insets insets(int all) {
    return new Insets(all, all, all, all);
  }

  public static @NotNull Insets insetsLeft(int left) {
    return new Insets(0, left, 0, 0);
  }

  public static @NotNull Insets emptyInsets() {
    return new Insets(0, 0, 0, 0);
  }

  public static final class Borders {
    private Borders() {
    }

    public static @NotNull EmptyBorder empty() {
      return new EmptyBorder(0, 0, 0, 0);
    }

    public static @NotNull EmptyBorder empty(int offsets) {
      return new EmptyBorder(offsets, offsets, offsets, offsets);
    }

    public static @NotNull EmptyBorder empty(int topAndBottom, int leftAndRight) {
      return new EmptyBorder(topAndBottom, leftAndRight, topAndBottom, leftAndRight);
    }

    public static @NotNull EmptyBorder empty(int top, int left, int bottom, int right) {
      return new EmptyBorder(top, left, bottom, right);
    }

    public static @NotNull EmptyBorder emptyTop(int offset) {
      return empty(offset, 0, 0, 0);
    }

    public static @NotNull EmptyBorder emptyLeft(int offset) {
      return empty(0, offset, 0, 0);
    }

    public static @NotNull EmptyBorder emptyBottom(int offset) {
      return empty(0, 0, offset, 0);
    }

    public static @NotNull EmptyBorder emptyRight(int offset) {
      return empty(0, 0, 0, offset);
    }

    public static @NotNull Border customLine(Color color, int top, int left, int bottom, int right) {
      return BorderFactory.createMatteBorder(top, left, bottom, right, color);
    }

    public static @NotNull Border customLine(Color color, int thickness) {
      return customLine(color, thickness, thickness, thickness, thickness);
    }

    public static @NotNull Border customLine(Color color) {
      return customLine(color, 1);
    }

    /** Puts the first border outside the second. */
    public static @NotNull Border merge(Border source, Border extra, boolean extraIsOutside) {
      if (source == null) return extra;
      if (extra == null) return source;
      return extraIsOutside ? new CompoundBorder(extra, source) : new CompoundBorder(source, extra);
    }
  }
}
