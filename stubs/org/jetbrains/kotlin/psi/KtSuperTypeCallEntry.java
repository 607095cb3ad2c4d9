// Stand-in for the Kotlin plug-in's KtSuperTypeCallEntry: a superclass written with its constructor call (`Base()`).
package org.jetbrains.kotlin.psi;

import org.jetbrains.annotations.Nullable;

public class KtSuperTypeCallEntry extends KtSuperTypeListEntry {
  public KtSuperTypeCallEntry(@Nullable String leafText) {
    super(leafText);
  }
}
