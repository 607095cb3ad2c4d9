// Stand-in for the Kotlin part of the IntelliJ Platform's UAST: a Kotlin class (or its light class) becomes the
// UClass of its light class, with the Kotlin class as its source; a property of a class (or its light field) the
// UField of its light field; a function of a class (or its light method) the UMethod of its light method; an
// annotation entry the UAnnotation of its light annotation. Other Kotlin elements have no node.
package org.jetbrains.uast.kotlin;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.kotlin.asJava.LightClassUtilsKt;
import org.jetbrains.kotlin.asJava.classes.KtLightClass;
import org.jetbrains.kotlin.asJava.elements.KtLightAnnotationForSourceEntry;
import org.jetbrains.kotlin.psi.KtAnnotationEntry;
import org.jetbrains.kotlin.asJava.elements.KtLightFieldImpl;
import org.jetbrains.kotlin.psi.KtClassOrObject;
import org.jetbrains.kotlin.psi.KtDeclaration;
import org.jetbrains.kotlin.psi.KtNamedFunction;
import org.jetbrains.kotlin.asJava.elements.KtLightMethodImpl;
import org.jetbrains.uast.UMethod;
import org.jetbrains.kotlin.psi.KtParameter;
import org.jetbrains.kotlin.psi.KtProperty;
import org.jetbrains.uast.UField;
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
    if (element instanceof KtLightFieldImpl field) return JavaUastConverter.declaration(UField.class, field, field.getKotlinOrigin());
    if (element instanceof KtNamedFunction function) {
      KtClassOrObject ktClass = PsiTreeUtil.getParentOfType(element, KtClassOrObject.class, true);
      KtLightClass lightClass = ktClass == null ? null : LightClassUtilsKt.toLightClass(ktClass);
      return lightClass == null ? null : JavaUastConverter.declaration(UMethod.class, KtLightMethodImpl.of(lightClass, function), function);
    }
    if (element instanceof KtLightMethodImpl method && method.getKotlinOrigin() != null) {
      return JavaUastConverter.declaration(UMethod.class, method, method.getKotlinOrigin());
    }
    if (element instanceof KtParameter || element instanceof KtProperty) {
      KtClassOrObject ktClass = PsiTreeUtil.getParentOfType(element, KtClassOrObject.class, true);
      KtLightClass lightClass = ktClass == null ? null : LightClassUtilsKt.toLightClass(ktClass);
      KtLightFieldImpl field = lightClass == null ? null : KtLightFieldImpl.of(lightClass, (KtDeclaration)element);
      return field == null ? null : JavaUastConverter.declaration(UField.class, field, element);
    }
    return null;
  }
}
