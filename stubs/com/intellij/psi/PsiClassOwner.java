// Stand-in for the IntelliJ Platform's PsiClassOwner: a file that declares classes.
package com.intellij.psi;

import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

public interface PsiClassOwner extends PsiFile {
  PsiClass @NotNull [] getClasses();

  @NotNull String getPackageName();

  void setPackageName(String packageName) throws IncorrectOperationException;
}
