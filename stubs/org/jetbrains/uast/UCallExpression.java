// Stand-in for the IntelliJ Platform's UCallExpression: a method call or object creation.
package org.jetbrains.uast;

import com.intellij.psi.PsiType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface UCallExpression extends UExpression {
  int getValueArgumentCount();

  @NotNull List<UExpression> getValueArguments();

  /** The type of the call's receiver (`repository` of `repository.findAll()`), null when it has none. */
  @Nullable PsiType getReceiverType();
}
