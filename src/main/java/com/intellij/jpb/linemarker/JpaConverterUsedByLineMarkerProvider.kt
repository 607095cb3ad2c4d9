/*
 * Puts a gutter marker on a converter or Hibernate custom type class that lists every entity
 * attribute using it. doCollectSlowLineMarkers lifts each element to its enclosing UAST class, and
 * getInfo resolves that class to a converter model. It then scans all project entities for
 * attributes whose converter type class has the same qualified name. A marker is built only when
 * at least one matching attribute member is found.
 */
package com.intellij.jpb.linemarker

import com.intellij.codeInsight.daemon.LineMarkerInfo
import com.intellij.jpa.jpb.model.backend.ed.indexing.EntitySearch
import com.intellij.jpa.jpb.model.backend.ed.indexing.HibernateCustomTypeService
import com.intellij.jpa.jpb.model.backend.ed.indexing.JpaConverterModel
import com.intellij.jpa.jpb.model.backend.ed.indexing.JpaConverterService
import com.intellij.jpa.jpb.model.core.linemarker.SimpleLineMarker
import com.intellij.jpa.jpb.model.linemarker.JpaLineMarkerProvider
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpb.JpbIconHelper
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import org.jetbrains.uast.UClass
import org.jetbrains.uast.getUParentForIdentifier

class JpaConverterUsedByLineMarkerProvider : JpaLineMarkerProvider() {

    /*
   Converters attached to entities
    */
    override fun doCollectSlowLineMarkers(elements: List<PsiElement>, result: MutableCollection<in LineMarkerInfo<*>>, project: Project) {

        // distinct keeps a class reached through several identifier elements to a single marker,
        // and null results from getInfo are dropped.
        result.addAll(elements.asSequence().map { getUParentForIdentifier(it) }
            .filterIsInstance<UClass>()
            .distinct()
            .mapNotNull { getInfo(it, project) })
    }

    private fun getInfo(uClass: UClass, project: Project): LineMarkerInfo<*>? {
        val fqn = uClass.qualifiedName ?: return null
        JpaConverterService.getInstance(project)
        // The Hibernate custom type lookup by qualified name is tried first, then the class's JPA
        // converter model; if neither resolves, the class gets no marker.
        val jpaConverter = HibernateCustomTypeService.getInstance(project).getCustomTypeByFqn(fqn)
                ?: JpaConverterModel.getInstance(uClass.javaPsi)
                ?: return null

        // Matching compares qualified names of the type classes, and attributes that are not
        // EntityAttributePsi or have no member are left out of the target list.
        val fields = EntitySearch.getInstance(project).projectEntities
                .flatMap { entity ->
                    EntityPsi.getInstance(entity).attributes
                            .filter { attr ->
                                attr.converter?.typeClass?.qualifiedName == jpaConverter.typeClass?.qualifiedName
                            }
                            .mapNotNull { (it as? EntityAttributePsi)?.member }
                }
        // With no using attributes found, no marker is shown.
        if (fields.isNotEmpty()) {
            return SimpleLineMarker.create(
                    uClass.uastAnchor?.sourcePsi,
                    JpbIconHelper.getJpaConverter12(),
                    JpaBuddyBundle.message("tooltip.show.usages"),
                    fields)
        }
        return null
    }
}
