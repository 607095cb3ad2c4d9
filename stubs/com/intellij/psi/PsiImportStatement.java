// Stand-in for the IntelliJ Platform's PsiImportStatement: "import a.b.C;" or "import a.b.*;".
package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

public interface PsiImportStatement extends PsiImportStatementBase {
  PsiImportStatement[] EMPTY_ARRAY = new PsiImportStatement[0];

  @Nullable String getQualifiedName();
}
