// Stand-in for the Kotlin plug-in's KtValueArgumentName: the `name` of a `name = value` argument.
package org.jetbrains.kotlin.psi;

import org.jetbrains.annotations.NotNull;

public class KtValueArgumentName extends KtElementImpl {
  public KtValueArgumentName(@NotNull String name) {
    super(name);
  }
}
