// Stand-in for the IntelliJ Platform's NamedColorUtil: named look-and-feel colours.
package com.intellij.util.ui;

import java.awt.Color;

import org.jetbrains.annotations.NotNull;

public final class NamedColorUtil {
  private NamedColorUtil() {
  }

  public static @NotNull Color getErrorForeground() {
    return UIUtil.getErrorForeground();
  }
}
