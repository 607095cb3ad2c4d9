// Stand-in for the IntelliJ Platform's PsiImportStaticStatement: "import static a.b.C.m;".
package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

public interface PsiImportStaticStatement extends PsiImportStatementBase {
  @Nullable PsiClass resolveTargetClass();

  String getReferenceName();
}
