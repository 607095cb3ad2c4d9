// Stand-in for the Kotlin plug-in's KtCallExpression: `callee(arguments)`, built from the callee's text and the
// value arguments.
package org.jetbrains.kotlin.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class KtCallExpression extends KtExpression implements KtCallElement {
  public KtCallExpression(@NotNull String callee, @NotNull List<KtValueArgument> arguments) {
    super(callee + "(");
    appendArguments(this, arguments, ")");
  }

  /** Host part: a call read from a file: its callee (a KtNameReferenceExpression), `(`, its arguments as read, `)`. */
  KtCallExpression() {
    super(null);
  }

  static void appendArguments(KtElementImpl call, List<? extends KtElementImpl> arguments, String close) {
    for (int i = 0; i < arguments.size(); i++) {
      if (i > 0) call.append(new KtElementImpl(", "));
      call.append(arguments.get(i));
    }
    call.append(new KtElementImpl(close));
  }
}
