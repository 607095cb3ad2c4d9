// Stand-in for the IntelliJ Platform's JBTextField: a JTextField with a placeholder text shown when empty; its text is
// read and written as a TextAccessor's.
package com.intellij.ui.components;

import com.intellij.ui.TextAccessor;
import com.intellij.util.ui.StatusText;

import javax.swing.JTextField;

public class JBTextField extends JTextField implements TextAccessor {
  private final StatusText myEmptyText = new StatusText(this);

  public JBTextField() {
    super();
  }

  public JBTextField(String text) {
    super(text);
  }

  public JBTextField(int columns) {
    super(columns);
  }

  public JBTextField(String text, int columns) {
    super(text, columns);
  }

  public StatusText getEmptyText() {
    return myEmptyText;
  }
}
