// Stand-in for the Kotlin plug-in's KtLightMethod: the Java view (PsiMethod) of a Kotlin function.
package org.jetbrains.kotlin.asJava.elements;

import com.intellij.psi.PsiMethod;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.kotlin.psi.KtDeclaration;

public interface KtLightMethod extends PsiMethod, KtLightElement<KtDeclaration, PsiMethod> {
  @Override
  @Nullable KtDeclaration getKotlinOrigin();
}
