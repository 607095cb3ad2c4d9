/*
 * Marks entity fields whose attribute resolves to a Hibernate custom type or JPA converter, with a
 * marker that navigates to the converter's type class. doCollectSlowLineMarkers lifts each element
 * to its enclosing UAST field, and getInfo applies a chain of filters. It skips top-level or
 * static fields, invalid PSI, fields outside entity classes, fields with an explicit Convert
 * annotation, and, outside Ultimate, fields with the Hibernate Type annotation. The tooltip names
 * the converter kind.
 */
package com.intellij.jpb.linemarker

import com.intellij.codeInsight.daemon.LineMarkerInfo
import com.intellij.jpa.jpb.model.backend.ed.annotation.attr.JpaAttributeAnnotation
import com.intellij.jpa.jpb.model.backend.ed.indexing.HibernateCustomTypeModel
import com.intellij.jpa.jpb.model.backend.ed.indexing.JpaConverterModel
import com.intellij.jpa.jpb.model.core.linemarker.SimpleLineMarker
import com.intellij.jpa.jpb.model.linemarker.JpaLineMarkerProvider
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpa.jpb.model.util.module
import com.intellij.jpb.JpbIconHelper
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.util.SUastUtils
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiMember
import org.jetbrains.uast.UField
import org.jetbrains.uast.getUParentForIdentifier
import org.jetbrains.uast.sourcePsiElement

class JpaConverterUsesLineMarkerProvider : JpaLineMarkerProvider() {

    /*
    Entities with converters
     */
    override fun doCollectSlowLineMarkers(elements: List<PsiElement>, result: MutableCollection<in LineMarkerInfo<*>>, project: Project) {
        // distinct keeps one marker per field when several identifiers map to it.
        result.addAll(elements.asSequence()
            .map { getUParentForIdentifier(it) }
            .filterIsInstance<UField>()
            .distinct()
            .mapNotNull { getInfo(it) })
    }

    @Suppress("UnstableApiUsage")
    private fun getInfo(uField: UField): LineMarkerInfo<*>? {
        // A source element whose parent is a file is a top-level declaration rather than a class
        // member, so it is excluded along with static fields.
        if (uField.sourcePsiElement?.parent is PsiFile || uField.isStatic) return null
        if (!uField.isPsiValid) return null
        val project = uField.javaPsi?.project ?: return null
        // Only fields whose containing class is an entity are considered.
        if (!EntityUtil.isEntity(SUastUtils.getContainingClass(uField.javaPsi))) return null

        val annotation = JpaAttributeAnnotation.Convert
        // The Convert annotation's qualified name is resolved against the project and the field's
        // module rather than fixed.
        val convertAnnotation = uField.findAnnotation(annotation.getFqn(project, uField.javaPsi?.module()))
        if (!JpaUtils.isUltimate()
                && uField.findAnnotation("org.hibernate.annotations.Type") != null) return null
        // Fields that already carry an explicit Convert annotation get no marker here.
        if (convertAnnotation != null) return null

        val entityAttribute = EntityAttributePsi.getInstance(uField.javaPsi as? PsiMember)
        val converter = entityAttribute.converter ?: return null
        // A Hibernate custom type counts only when it has a name; any converter that is neither
        // kind yields no marker.
        val type = if (converter is HibernateCustomTypeModel && converter.name != null) {
            JpaBuddyBundle.message("tooltip.hibernate.custom.type")!!
        } else if (converter is JpaConverterModel) {
            JpaBuddyBundle.message("tooltip.jpa.converter")!!
        } else {
            return null
        }

        // Without a type class there is nothing to navigate to, so no marker is made.
        val psiClass = converter.typeClass ?: return null
        return SimpleLineMarker.create(
                uField.uastAnchor?.sourcePsi,
                psiClass, JpbIconHelper.getJpaConverter12(),
                JpaBuddyBundle.message("tooltip.navigate.to", type))
    }
}
