// Stand-in for the IntelliJ Platform's TextAccessor: a component whose text can be read and written.
package com.intellij.ui;

public interface TextAccessor {
  void setText(String text);

  String getText();
}
