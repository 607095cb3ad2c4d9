// Stand-in for the IntelliJ Platform's CheckBoxListListener: told when a box of a CheckBoxList is toggled.
package com.intellij.ui;

public interface CheckBoxListListener {
  void checkBoxSelectionChanged(int index, boolean value);
}
