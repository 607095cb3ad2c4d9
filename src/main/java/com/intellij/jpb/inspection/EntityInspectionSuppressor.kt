package com.intellij.jpb.inspection

import com.intellij.codeInspection.InspectionSuppressor
import com.intellij.codeInspection.SuppressQuickFix
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil

/**
 * Hides the problems of the listed IDE inspections on elements inside a JPA entity.
 */
open class EntityInspectionSuppressor : InspectionSuppressor {
    /** The ids of the inspections suppressed inside entities. */
    open val suppressedInspections: List<String> = emptyList()

    override fun isSuppressedFor(element: PsiElement, toolId: String): Boolean {
        if (toolId !in suppressedInspections) return false
        val psiClass = element as? PsiClass ?: PsiTreeUtil.getParentOfType(element, PsiClass::class.java) ?: return false
        return EntityUtil.isEntity(psiClass)
    }

    override fun getSuppressActions(element: PsiElement?, toolId: String): Array<SuppressQuickFix> = emptyArray()
}
