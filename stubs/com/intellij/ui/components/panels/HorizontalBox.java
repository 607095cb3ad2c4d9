// Stand-in for the IntelliJ Platform's HorizontalBox: a panel laying its children out left to right.
package com.intellij.ui.components.panels;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class HorizontalBox extends JPanel {
  public HorizontalBox() {
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    setOpaque(false);
  }
}
