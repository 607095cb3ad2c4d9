// Stand-in for the IntelliJ Platform's StartupUiUtil: whether the JRE paints a component in HiDPI (never here).
package com.intellij.util.ui;

import java.awt.Component;

public final class StartupUiUtil {
  private StartupUiUtil() {
  }

  public static boolean isJreHiDPI(Component component) {
    return false;
  }
}
