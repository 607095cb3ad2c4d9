// Stand-in for the Kotlin plug-in's KtLightClass: the Java view (PsiClass) of a Kotlin class.
package org.jetbrains.kotlin.asJava.classes;

import com.intellij.psi.PsiClass;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.kotlin.asJava.elements.KtLightElement;
import org.jetbrains.kotlin.psi.KtClassOrObject;

public interface KtLightClass extends PsiClass, KtLightElement<KtClassOrObject, PsiClass> {
  @Override
  @Nullable KtClassOrObject getKotlinOrigin();
}
