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

  private boolean myCopyable;
  private boolean myAllowAutoWrapping;

  /** A copyable label lets its text be selected and copied. */
  public boolean isCopyable() {
    return myCopyable;
  }

  public void setCopyable(boolean copyable) {
    myCopyable = copyable;
  }

  /** With auto-wrapping a long text breaks into lines at the label's width. */
  public void setAllowAutoWrapping(boolean allow) {
    myAllowAutoWrapping = allow;
    setText(getText());
  }

  @Override
  public void setText(String text) {
    super.setText(myAllowAutoWrapping && text != null && !text.isEmpty() && !text.startsWith("<html>") ? "<html>" + text + "</html>" : text);
  }
}
