// Stand-in for the IntelliJ Platform's JBPanel: a JPanel (the type parameter is the subclass, for chained calls).
package com.intellij.ui.components;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class JBPanel<T extends JBPanel> extends JPanel {
  public JBPanel() {
    super();
  }

  public JBPanel(LayoutManager layout) {
    super(layout);
  }
}
