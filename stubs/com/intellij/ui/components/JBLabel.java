// Stand-in for the IntelliJ Platform's JBLabel: a JLabel.
package com.intellij.ui.components;

import javax.swing.Icon;
import javax.swing.JLabel;

public class JBLabel extends JLabel {
  public JBLabel() {
    super();
  }

  public JBLabel(String text) {
    super(text);
  }

  public JBLabel(Icon image) {
    super(image);
  }

  public JBLabel(String text, int horizontalAlignment) {
    super(text, horizontalAlignment);
  }

  public JBLabel(String text, Icon icon, int horizontalAlignment) {
    super(text, icon, horizontalAlignment);
  }

  /** A label drawn in the given style and text colour. */
  public JBLabel(String text, com.intellij.util.ui.UIUtil.ComponentStyle componentStyle, com.intellij.util.ui.UIUtil.FontColor fontColor) {
    super(text);
    com.intellij.util.ui.UIUtil.applyStyle(componentStyle, this);
    setForeground(com.intellij.util.ui.UIUtil.getLabelFontColor(fontColor));
  }
}
