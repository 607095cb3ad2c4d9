// Stand-in for the Kotlin compiler's FqName: a qualified name.
package org.jetbrains.kotlin.name;

import org.jetbrains.annotations.NotNull;

public final class FqName {
  private final String name;

  public FqName(@NotNull String name) {
    this.name = name;
  }

  public @NotNull String asString() {
    return name;
  }

  @Override
  public String toString() {
    return name;
  }
}
