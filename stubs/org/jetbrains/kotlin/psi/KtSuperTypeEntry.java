// Stand-in for the Kotlin plug-in's KtSuperTypeEntry: a supertype written without a constructor call (an interface).
package org.jetbrains.kotlin.psi;

import org.jetbrains.annotations.Nullable;

public class KtSuperTypeEntry extends KtSuperTypeListEntry {
  public KtSuperTypeEntry(@Nullable String leafText) {
    super(leafText);
  }
}
