// Stand-in for the IntelliJ Platform's GenerateToStringClassFilter: plug-ins registered under it may refuse
// toString generation for a class.
package org.jetbrains.generate.tostring;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiClass;

import org.jetbrains.annotations.NotNull;

public interface GenerateToStringClassFilter {
  ExtensionPointName<GenerateToStringClassFilter> EP_NAME = ExtensionPointName.create("com.intellij.toStringClassFilter");

  boolean canGenerateToString(@NotNull PsiClass psiClass);
}
