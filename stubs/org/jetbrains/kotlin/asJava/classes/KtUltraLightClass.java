// Stand-in for the Kotlin plug-in's KtUltraLightClass: the light class of a Kotlin class of the project's sources,
// which always has its Kotlin origin.
package org.jetbrains.kotlin.asJava.classes;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.kotlin.psi.KtClassOrObject;

public interface KtUltraLightClass extends KtLightClass {
  @Override
  @NotNull KtClassOrObject getKotlinOrigin();
}
