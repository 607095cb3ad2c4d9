/*
 * Adds navigation gutter markers to DTO class members that correspond to attributes of the DTO's
 * entity. Collected elements are reduced to members, with an expression counted through its
 * enclosing field. The members are then grouped by nearest enclosing class, and each class for
 * which EntityDtoService finds an entity gets one marker per member with non-empty corresponding
 * entity fields. Each marker sits on the member's UAST anchor and targets those fields.
 */
package com.intellij.jpb.linemarker

import com.intellij.codeInsight.daemon.LineMarkerInfo
import com.intellij.jpa.jpb.model.core.linemarker.SimpleLineMarker
import com.intellij.jpa.jpb.model.linemarker.JpaLineMarkerProvider
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpb.JpbIconHelper
import com.intellij.jpb.action.creation.entity.EntityDtoService
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMember
import com.intellij.psi.util.PsiTreeUtil
import org.jetbrains.uast.UDeclaration
import org.jetbrains.uast.UExpression
import org.jetbrains.uast.UField
import org.jetbrains.uast.getParentOfType
import org.jetbrains.uast.toUElement

open class DtoEntityAttributeLineMarkerProvider : JpaLineMarkerProvider() {

    override fun doCollectSlowLineMarkers(
        elements: List<PsiElement>,
        result: MutableCollection<in LineMarkerInfo<*>>,
        project: Project
    ) {
        if (elements.isEmpty()) return
        val entityDtoService = EntityDtoService.getInstance(project)
        elements.asSequence()
            // a member itself, or the field that encloses an expression
            .mapNotNull {
                return@mapNotNull if (it is PsiMember) {
                    it
                } else {
                    val uElement = it.toUElement()
                    if (uElement is UExpression) {
                        // An expression that is not inside a field yields null here and is dropped
                        // by mapNotNull.
                        uElement.getParentOfType<UField>(true)?.javaPsi
                    } else {
                        null
                    }
                }
            }
            .filterIsInstance<PsiMember>()
            .groupBy {
                // Because the search is strict, a nested class, itself a PsiMember, is grouped
                // under its outer class rather than under itself; members with no enclosing class
                // get a null key and are skipped below.
                PsiTreeUtil.getParentOfType(it, PsiClass::class.java, true)
            }
            .forEach { (dtoClass, psiFields) ->
                if (dtoClass == null) return@forEach
                // A class with no entity from findEntityByDtoClass gets no markers at all.
                val entityClass = entityDtoService.findEntityByDtoClass(dtoClass) ?: return@forEach
                psiFields.mapNotNull { psiMember ->
                    val fields = entityDtoService.getCorrespondingEntityFields(dtoClass, entityClass, psiMember)
                    ((psiMember.navigationElement.toUElement() as? UDeclaration)?.uastAnchor?.sourcePsi)?.let {
                        if (fields.isNotEmpty()) {
                            // Repeated entity fields are removed so each navigation target appears
                            // once.
                            it to fields.distinct()
                        } else {
                            null
                        }
                    }
                }
                    .distinct()
                    .map {
                        SimpleLineMarker.create(
                            it.first,
                            JpbIconHelper.insightNavigate12,
                            JpaBuddyBundle.message("tooltip.show.entity.attribute"),
                            it.second
                        )
                    }
                    .toList()
                    .forEach { result.add(it!!) }
            }
    }

    override fun isVisibleByProjectDependency(project: Project, module: Module?): Boolean {
        // Markers are also shown in Spring Boot projects even when the base dependency check
        // rejects the module.
        return super.isVisibleByProjectDependency(project, module) || JpaUtils.isSpringBootProject(project)
    }
}
