// Stand-in for the IntelliJ Platform's SeparatorWithText: a horizontal line with a caption.
package com.intellij.ui;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSeparator;

public class SeparatorWithText extends JComponent {
  private final JLabel myLabel = new JLabel();

  public SeparatorWithText() {
    setLayout(new BorderLayout(4, 0));
    add(myLabel, BorderLayout.WEST);
    add(new JSeparator(), BorderLayout.CENTER);
  }

  public String getCaption() {
    return myLabel.getText();
  }

  public void setCaption(String caption) {
    myLabel.setText(caption);
  }
}
