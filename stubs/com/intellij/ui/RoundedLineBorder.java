// Stand-in for the IntelliJ Platform's RoundedLineBorder: a line border with rounded corners.
package com.intellij.ui;

import java.awt.Color;

import javax.swing.border.LineBorder;

public class RoundedLineBorder extends LineBorder {
  public RoundedLineBorder(Color color, int arcSize, int thickness) {
    super(color, thickness, arcSize > 0);
  }
}
