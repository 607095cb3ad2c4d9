// Stand-in for the Kotlin compiler's DoubleColonLHS: what the left side of `X::class` resolves to, with its type.
package org.jetbrains.kotlin.types.expressions;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.kotlin.types.KotlinType;

public final class DoubleColonLHS {
  private final KotlinType type;

  public DoubleColonLHS(@NotNull KotlinType type) {
    this.type = type;
  }

  public @NotNull KotlinType getType() {
    return type;
  }
}
