/*
 * Offers a general DTO-creation fix for a reference inside a non-entity class when no POJO bean
 * with that name exists in the reference's resolve scope. The nested fix maps the DTO name to
 * candidate entity names through the name-pattern provider, then picks the best-ranked matching
 * bean as its source entity.
 */
package com.intellij.jpb.codeinsight

import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpb.action.creation.entity.NamePatternDtoSearcher
import com.intellij.jpb.inspection.fix.AbstractCreateDtoFix
import com.intellij.jpb.pojo.PojoBean
import com.intellij.jpb.pojo.PojoBeanFactory
import com.intellij.jpb.pojo.PojoBeanSearch
import com.intellij.jpb.util.PojoBeanUtils
import com.intellij.jpb.util.SUastUtils
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiReference
import kotlin.comparisons.compareBy

class UnresolvedDtoRefQuickFixProvider : UnresolvedClassReferenceQuickFixEP {

    override fun createQuickFix(ref: PsiReference): AbstractCreateDtoFix? {
        val element = ref.element
        val unresolvedText = element.text
        val containingClass = SUastUtils.getContainingClass(element)

        // References outside any class, or inside an entity class, get no fix.
        if (containingClass != null && !EntityUtil.isEntity(containingClass)) {
            val project = element.project
            // The reference's full text is the single name searched for.
            val patternResult = PojoBeanSearch.getInstance(project).findAllPojoBeansByNames(setOf(unresolvedText),
                                                                                            element.resolveScope)
            // Any existing bean with that name suppresses the fix.
            if (patternResult.isEmpty())
                return CreateDtoFix(ref)
        }
        return null
    }


    class CreateDtoFix(ref: PsiReference) : AbstractCreateDtoFix(ref) {

        override fun getEntity(ref: PsiReference): PojoBean? {
            val element = ref.element
            val dtoName = element.text ?: return null
            val project = element.project
            val entityNamesPossible = NamePatternDtoSearcher.getEntityPossibleNamesFromDtoNameProvider(
                project).getPossibleEntityNamesForDtoName(dtoName)
            // An empty candidate list means no source entity, and the fix proceeds without one.
            if (entityNamesPossible.isEmpty()) return null
            // Sort keys are negated, so false sorts first: domain entities lead, then writable
            // beans break ties. For example, a read-only domain entity still ranks above a
            // writable non-domain bean.
            val entities = PojoBeanSearch.getInstance(project).findAllPojoBeansByNames(entityNamesPossible,
                                                                             element.resolveScope
            ).sortedWith(compareBy({ !PojoBeanUtils.isDomainEntity(it) }, { !it.isWritable }))
            // With no matching bean the result is null; otherwise the top bean is passed through
            // PojoBeanFactory.
            return entities.firstOrNull()?.let { PojoBeanFactory.getBean(it) }
        }

        /**
         * The fix is always available here, since the provider's own checks already decide whether
         * it is created.
         */
        override fun isAvailable(project: Project, editor: Editor?, file: PsiFile): Boolean = true
    }
}
