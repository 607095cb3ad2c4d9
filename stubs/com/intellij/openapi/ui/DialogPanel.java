// Stand-in for the IntelliJ Platform's DialogPanel: the panel the Kotlin UI DSL builds.
package com.intellij.openapi.ui;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class DialogPanel extends JPanel {
  public DialogPanel() {
    super();
  }

  public DialogPanel(LayoutManager layout) {
    super(layout);
  }
}
