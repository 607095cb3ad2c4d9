// Stand-in for the Kotlin plug-in's KtTypeProjection: a type argument (`Owner` of `JpaRepository<Owner, Long>`).
package org.jetbrains.kotlin.psi;

import org.jetbrains.annotations.NotNull;

public class KtTypeProjection extends KtElementImpl {
  public KtTypeProjection(@NotNull String text) {
    super(text);
  }
}
