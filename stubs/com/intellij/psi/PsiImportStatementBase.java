// Stand-in for the IntelliJ Platform's PsiImportStatementBase: an import statement.
package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

public interface PsiImportStatementBase extends PsiElement {
  PsiImportStatementBase[] EMPTY_ARRAY = new PsiImportStatementBase[0];

  boolean isOnDemand();

  @Nullable PsiJavaCodeReferenceElement getImportReference();

  @Nullable PsiElement resolve();
}
