// Stand-in for the IntelliJ Platform's UCallExpression: a method call or object creation.
package org.jetbrains.uast;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface UCallExpression extends UExpression {
  int getValueArgumentCount();

  @NotNull List<UExpression> getValueArguments();
}
