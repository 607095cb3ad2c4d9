// Stand-in for the IntelliJ Platform's ULiteralExpression: a literal such as a string or a number.
package org.jetbrains.uast;

import org.jetbrains.annotations.Nullable;

public interface ULiteralExpression extends UExpression {
  @Nullable Object getValue();
}
