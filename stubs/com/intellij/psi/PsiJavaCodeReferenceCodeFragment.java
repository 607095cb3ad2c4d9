// Stand-in for the IntelliJ Platform's PsiJavaCodeReferenceCodeFragment: a class or package name typed in a field.
package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

public interface PsiJavaCodeReferenceCodeFragment extends JavaCodeFragment {
  @Nullable PsiJavaCodeReferenceElement getReferenceElement();

  boolean isClassesAccepted();
}
