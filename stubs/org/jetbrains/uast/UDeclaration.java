// Stand-in for the IntelliJ Platform's UDeclaration: a declared class, method, field or parameter;
// it is also the Java PSI element it stands for.
package org.jetbrains.uast;

import com.intellij.psi.PsiModifierListOwner;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface UDeclaration extends UAnnotated, PsiModifierListOwner {
  @Override
  @NotNull PsiModifierListOwner getJavaPsi();

  /** The declaration's name identifier, where markers and problems are shown. */
  @Nullable UElement getUastAnchor();

  boolean isStatic();
}
