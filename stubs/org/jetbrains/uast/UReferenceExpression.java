// Stand-in for the IntelliJ Platform's UReferenceExpression: an expression that names something.
package org.jetbrains.uast;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface UReferenceExpression extends UExpression {
  @Nullable PsiElement resolve();
}
