// Stand-in for the Kotlin plug-in's KtSuperTypeListEntry: one supertype of a class (`JpaRepository<Owner, Long>`),
// its type arguments as KtTypeProjection children when it was built with them.
package org.jetbrains.kotlin.psi;

import org.jetbrains.annotations.Nullable;

public class KtSuperTypeListEntry extends KtElementImpl {
  public KtSuperTypeListEntry(@Nullable String leafText) {
    super(leafText);
  }

  /** The supertype's name as written, without type arguments or constructor call. */
  public String getTypeName() {
    return getText().replaceAll("[<(].*", "").trim();
  }
}
