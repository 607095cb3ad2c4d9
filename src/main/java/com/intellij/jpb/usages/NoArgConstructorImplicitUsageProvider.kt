/*
 * Keeps parameterless constructors of entity classes from being reported as unused, since JPA
 * needs such a constructor to instantiate entities; implicit reads and writes are never reported.
 */
package com.intellij.jpb.usages

import com.intellij.codeInsight.daemon.ImplicitUsageProvider
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpb.util.SUastUtils
import com.intellij.psi.PsiElement
import org.jetbrains.uast.UMethod
import org.jetbrains.uast.toUElement

class NoArgConstructorImplicitUsageProvider : ImplicitUsageProvider {
    override fun isImplicitUsage(element: PsiElement): Boolean {
        val psiClass = SUastUtils.getContainingClass(element)
        // Checked first, so elements in non-entity classes return false before any UAST
        // conversion.
        if (!EntityUtil.isEntity(psiClass)) {
            return false
        }
        val method = element.toUElement(UMethod::class.java) ?: return false
        if (!method.isConstructor) {
            return false
        }
        // For example, Order() gives true, while Order(id: Long) gives false.
        return method.uastParameters.isEmpty()
    }

    override fun isImplicitRead(element: PsiElement) = false

    override fun isImplicitWrite(element: PsiElement) = false
}
