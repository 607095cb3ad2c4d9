// Stand-in for the IntelliJ Platform's PsiImportList: the imports of a Java file.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiImportList extends PsiElement {
  PsiImportStatement @NotNull [] getImportStatements();

  PsiImportStaticStatement @NotNull [] getImportStaticStatements();

  PsiImportStatementBase @NotNull [] getAllImportStatements();

  @Nullable PsiImportStatement findSingleClassImportStatement(String qualifiedName);

  @Nullable PsiImportStatement findOnDemandImportStatement(@NotNull String packageName);
}
