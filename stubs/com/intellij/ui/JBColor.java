// Stand-in for the IntelliJ Platform's JBColor: a colour with a light and a dark variant (the light one is used).
package com.intellij.ui;

import java.awt.Color;

import org.jetbrains.annotations.NotNull;

public class JBColor extends Color {
  public static final JBColor GRAY = new JBColor(Color.GRAY, Color.GRAY);
  public static final JBColor RED = new JBColor(Color.RED, Color.RED);
  public static final JBColor BLUE = new JBColor(Color.BLUE, Color.BLUE);
  public static final JBColor GREEN = new JBColor(new Color(0x59A869), new Color(0x499C54));
  public static final JBColor WHITE = new JBColor(Color.WHITE, Color.WHITE);
  public static final JBColor BLACK = new JBColor(Color.BLACK, Color.BLACK);
  public static final JBColor LIGHT_GRAY = new JBColor(Color.LIGHT_GRAY, Color.LIGHT_GRAY);

  public JBColor(int rgb, int darkRgb) {
    super(rgb);
  }

  public JBColor(@NotNull Color regular, @NotNull Color dark) {
    super(regular.getRGB(), true);
  }

  public static @NotNull Color border() {
    return new Color(0xD1D1D1);
  }

  /**
   * This always gives the default here, whereas the platform first looks the name up in the
   * current theme's colours.
   */
  public static @NotNull Color namedColor(@NotNull String propertyName, @NotNull Color defaultColor) {
    return defaultColor;
  }
}
