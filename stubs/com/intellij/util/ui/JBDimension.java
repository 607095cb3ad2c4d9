// Stand-in for the IntelliJ Platform's JBDimension: a Dimension in scaled pixels (scale 1 here).
package com.intellij.util.ui;

import java.awt.Dimension;

public class JBDimension extends Dimension {
  public JBDimension(int width, int height) {
    super(width, height);
  }
}
