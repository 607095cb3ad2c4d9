// Stand-in for the Kotlin plug-in's KtLightElement: a Java view of a Kotlin element, with the element it comes from.
package org.jetbrains.kotlin.asJava.elements;

import org.jetbrains.annotations.Nullable;

public interface KtLightElement<T, D> {
  @Nullable T getKotlinOrigin();
}
