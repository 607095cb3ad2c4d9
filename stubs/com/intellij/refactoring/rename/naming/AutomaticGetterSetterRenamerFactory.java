// Stand-in for the IntelliJ Platform's AutomaticGetterSetterRenamerFactory: the automatic renamer factory for fields.
package com.intellij.refactoring.rename.naming;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;

import org.jetbrains.annotations.NotNull;

public abstract class AutomaticGetterSetterRenamerFactory implements AutomaticRenamerFactory {
  @Override
  public boolean isApplicable(@NotNull PsiElement element) {
    return element instanceof PsiField;
  }
}
