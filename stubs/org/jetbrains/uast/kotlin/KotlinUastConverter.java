// Stand-in for the Kotlin part of the IntelliJ Platform's UAST: a Kotlin class (or its light class) becomes the
// UClass of its light class, with the Kotlin class as its source; an annotation entry the UAnnotation of its light
// annotation. Other Kotlin elements (held as text) have no node.
package org.jetbrains.uast.kotlin;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.kotlin.asJava.LightClassUtilsKt;
import org.jetbrains.kotlin.asJava.classes.KtLightClass;
import org.jetbrains.kotlin.asJava.elements.KtLightAnnotationForSourceEntry;
import org.jetbrains.kotlin.psi.KtAnnotationEntry;
import org.jetbrains.kotlin.psi.KtClassOrObject;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UElement;
import org.jetbrains.uast.java.JavaUastConverter;

public final class KotlinUastConverter {
  private KotlinUastConverter() {
  }

  public static @Nullable UElement convert(@Nullable PsiElement element) {
    if (element instanceof KtClassOrObject ktClass) {
      KtLightClass lightClass = LightClassUtilsKt.toLightClass(ktClass);
      return lightClass == null ? null : JavaUastConverter.declaration(UClass.class, lightClass, ktClass);
    }
    if (element instanceof KtAnnotationEntry entry) return JavaUastConverter.convert(new KtLightAnnotationForSourceEntry(entry));
    if (element instanceof KtLightClass lightClass && lightClass.getKotlinOrigin() != null) {
      return JavaUastConverter.declaration(UClass.class, lightClass, lightClass.getKotlinOrigin());
    }
    return null;
  }
}
