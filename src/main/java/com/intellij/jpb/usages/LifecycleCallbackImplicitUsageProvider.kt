/*
 * Reports code as implicitly used when its enclosing method carries one of the annotations in
 * JavaPersistence.POST_PRE_CONSTRUCT_ANNOTATIONS, so the IDE does not flag such lifecycle
 * callbacks as unused; implicit reads and writes are never reported.
 */
package com.intellij.jpb.usages

import com.intellij.codeInsight.daemon.ImplicitUsageProvider
import com.intellij.jpa.jpb.model.util.JavaPersistence
import com.intellij.psi.PsiElement
import org.jetbrains.uast.UMethod
import org.jetbrains.uast.getUastParentOfType

class LifecycleCallbackImplicitUsageProvider : ImplicitUsageProvider {
    override fun isImplicitUsage(element: PsiElement): Boolean {
        // Uses the nearest enclosing UMethod; an element outside any method gives false.
        val method = element.getUastParentOfType<UMethod>() ?: return false

        return method.uAnnotations.any { annotation ->
            val shortName = annotation.qualifiedName?.substringAfterLast(".").orEmpty()
            shortName in JavaPersistence.POST_PRE_CONSTRUCT_ANNOTATIONS
        }
    }

    override fun isImplicitRead(element: PsiElement) = false

    override fun isImplicitWrite(element: PsiElement) = false
}
