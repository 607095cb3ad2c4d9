// Stand-in for the IntelliJ Platform's PsiQualifiedNamedElement: an element with a qualified name.
package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

public interface PsiQualifiedNamedElement extends PsiNamedElement {
  @Nullable String getQualifiedName();
}
