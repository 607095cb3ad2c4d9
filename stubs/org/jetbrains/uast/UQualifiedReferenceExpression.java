// Stand-in for the IntelliJ Platform's UQualifiedReferenceExpression: receiver.selector.
package org.jetbrains.uast;

import org.jetbrains.annotations.NotNull;

public interface UQualifiedReferenceExpression extends UReferenceExpression {
  @NotNull UExpression getReceiver();

  @NotNull UExpression getSelector();
}
