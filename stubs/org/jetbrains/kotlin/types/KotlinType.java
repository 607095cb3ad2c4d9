// Stand-in for the Kotlin compiler's KotlinType: a type, held as its rendered text (e.g. "kotlin.Long?").
package org.jetbrains.kotlin.types;

import org.jetbrains.annotations.NotNull;

public class KotlinType {
  private final String myText;

  public KotlinType(@NotNull String text) {
    myText = text;
  }

  /** Whether the type is written nullable ({@code T?}). */
  public boolean isMarkedNullable() {
    return myText.endsWith("?");
  }

  /** The type itself (the host's types have no wrappers to take off). */
  public @NotNull KotlinType unwrap() {
    return this;
  }

  @Override
  public String toString() {
    return myText;
  }
}
