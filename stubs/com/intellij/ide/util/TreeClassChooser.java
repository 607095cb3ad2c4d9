// Stand-in for the IntelliJ Platform's TreeClassChooser: a dialog that picks one class.
package com.intellij.ide.util;

import com.intellij.psi.PsiClass;

import org.jetbrains.annotations.Nullable;

public interface TreeClassChooser {
  void showDialog();

  @Nullable PsiClass getSelected();
}
