// Stand-in for the IntelliJ Platform's ScaleContext: the scale a component paints in (always 1 here).
package com.intellij.ui.scale;

import java.awt.Component;

public final class ScaleContext {
  private ScaleContext() {
  }

  public static ScaleContext create(Component component) {
    return new ScaleContext();
  }

  public double getScale() {
    return 1.0;
  }
}
