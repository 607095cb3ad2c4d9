/*
 * Offers a DTO creation fix for an unresolved Java code reference. It applies only when the
 * project uses MapStruct and the reference sits inside a class that MapStructUtil recognises as a
 * mapper; every other case returns null.
 */
package com.intellij.jpb.codeinsight

import com.intellij.jpb.action.creation.mapping.mapstruct.MapStructUtil
import com.intellij.jpb.inspection.fix.AbstractCreateDtoFix
import com.intellij.jpb.inspection.fix.CreateDtoFromMapstuctFix
import com.intellij.jpb.util.SUastUtils
import com.intellij.psi.PsiJavaCodeReferenceElement
import com.intellij.psi.PsiReference

class MapStructUnresolvedDtoRefQuickFixProvider : UnresolvedClassReferenceQuickFixEP {
    override fun createQuickFix(ref: PsiReference): AbstractCreateDtoFix? {
        if (ref !is PsiJavaCodeReferenceElement) return null
        // References outside any class get no fix.
        val containingClass = SUastUtils.getContainingClass(ref.element) ?: return null
        val project = ref.element.project

        if (!MapStructUtil.isMapStructProject(project)) {
            return null
        }

        if (MapStructUtil.isMapStructMapper(containingClass)) {
            return CreateDtoFromMapstuctFix(ref)
        }
        return null
    }
}
