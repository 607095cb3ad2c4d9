/*
 * Reports whether a Kotlin repository method's declared return type is nullable, by analyzing the
 * Kotlin function behind its light method.
 */
package com.intellij.jpb.kt.model

import com.intellij.jpa.jpb.model.repository.BasicRepositoryAttribute
import com.intellij.jpa.jpb.model.repository.RepositoryModelParser
import com.intellij.jpa.jpb.modelkt.util.returnType
import com.intellij.psi.PsiMethod
import org.jetbrains.kotlin.asJava.elements.KtLightMethod
import org.jetbrains.kotlin.idea.caches.resolve.analyze
import org.jetbrains.kotlin.psi.KtFunction
import org.jetbrains.kotlin.resolve.lazy.BodyResolveMode

class JpaKtRepositoryModelParser : RepositoryModelParser {
  override fun getReturnValueNullability(psiMethod: PsiMethod): BasicRepositoryAttribute.Nullability {
    // Expects a KtLightMethod. If its origin is not a KtFunction, or no return type can be
    // resolved, the result is NotSet.
    return (psiMethod as KtLightMethod).kotlinOrigin.let { it as? KtFunction }?.let {
      // Partial body resolution is enough to read the declared return type, and isMarkedNullable
      // then picks Nullable or NonNull.
      it.returnType(it.analyze(BodyResolveMode.PARTIAL))?.let {
        if (it.isMarkedNullable) BasicRepositoryAttribute.Nullability.Nullable else BasicRepositoryAttribute.Nullability.NonNull
      }
    } ?: BasicRepositoryAttribute.Nullability.NotSet
  }
}
