/*
 * Adds the association-not-marked inspection to the base entity suppressor's list and offers no
 * suppress actions.
 */
package com.intellij.jpb.database.suppressor

import com.intellij.codeInspection.SuppressQuickFix
import com.intellij.jpb.inspection.EntityInspectionSuppressor
import com.intellij.psi.PsiElement

class JpaInspectionSuppressor : EntityInspectionSuppressor() {

    companion object {
        private const val ASSOCIATION_NOT_MARKED_INSPECTION_NAME = "AssociationNotMarkedInspection"
    }

    /**
     * The list is built once, when the instance is created, from the parent's value plus one name.
     */
    override val suppressedInspections: List<String> =
        super.suppressedInspections + ASSOCIATION_NOT_MARKED_INSPECTION_NAME

    /**
     * An empty array means no suppress quick fixes are offered for any tool id.
     */
    override fun getSuppressActions(element: PsiElement?, toolId: String): Array<SuppressQuickFix> {
        return emptyArray()
    }

}
