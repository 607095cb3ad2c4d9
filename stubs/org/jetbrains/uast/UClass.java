// Stand-in for the IntelliJ Platform's UClass: a class in UAST, also the Java PsiClass itself.
package org.jetbrains.uast;

import com.intellij.psi.PsiClass;

import org.jetbrains.annotations.NotNull;

public interface UClass extends UDeclaration, PsiClass {
  @Override
  @NotNull PsiClass getJavaPsi();

  @Override
  UMethod @NotNull [] getMethods();

  @Override
  UField @NotNull [] getFields();
}
