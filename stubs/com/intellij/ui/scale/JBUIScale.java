// Stand-in for the IntelliJ Platform's JBUIScale: sizes scaled for the screen (scale 1 here).
package com.intellij.ui.scale;

public final class JBUIScale {
  private JBUIScale() {
  }

  public static int scale(int size) {
    return size;
  }
}
