// Stand-in for the Kotlin plug-in's KtLightAnnotationForSourceEntry: the Java view of an annotation entry in source.
package org.jetbrains.kotlin.asJava.elements;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.kotlin.psi.KtAnnotationEntry;

public class KtLightAnnotationForSourceEntry extends KtLightAbstractAnnotation {
  public KtLightAnnotationForSourceEntry(@NotNull KtAnnotationEntry kotlinOrigin) {
    super(kotlinOrigin);
  }
}
