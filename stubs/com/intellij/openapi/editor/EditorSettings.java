// Stand-in for the IntelliJ Platform's EditorSettings: how an editor shows its text.
package com.intellij.openapi.editor;

public interface EditorSettings {
  boolean isLineNumbersShown();

  void setLineNumbersShown(boolean shown);

  boolean isCaretRowShown();

  void setCaretRowShown(boolean shown);
}
