/*
 * A hard reference on a relationship annotation's mappedBy string that resolves to the inverse
 * attribute on the target entity. It also offers completion candidates and a quick fix. Each
 * method re-derives the annotated attribute through EntityAttributeParser.
 */
package com.intellij.jpb.reference

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.jpa.jpb.model.backend.ed.EntityAttributeParser
import com.intellij.jpa.jpb.model.backend.ed.EntityDesignHelper
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpb.inspection.fix.CreateInverseAttributeFix
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.reference.hard.JpabStringLiteralHardReference
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReferenceBase

import org.jetbrains.uast.UExpression
import org.jetbrains.uast.evaluateString

class MappedByReference(private val uExpression: UExpression) :
    PsiReferenceBase<PsiElement>(uExpression.sourcePsi!!, false), JpabStringLiteralHardReference {
    override fun getUnresolvedMessagePattern(): String {
        return JpaBuddyBundle.message("inspection.cantFindInverseAttribute")
    }

    /**
     * Offers CreateInverseAttributeFix only when the annotated attribute's type is an entity; in
     * every other case the array is empty.
     */
    override fun getQuickFixes(): Array<LocalQuickFix> {
        val psiElement = uExpression.sourcePsi ?: return arrayOf()
        val entityAttributeParser = EntityAttributeParser.getInstance(psiElement) ?: return arrayOf()
        val attribute = entityAttributeParser.getEntityAttribute(uExpression) ?: return arrayOf()
        return if (attribute.type is Entity) {
            arrayOf<LocalQuickFix>(CreateInverseAttributeFix())
        } else arrayOf()
    }

    fun getAttribute(): EntityAttributePsi? {
        val psiElement = uExpression.sourcePsi!!
        val entityAttributeParser = EntityAttributeParser.getInstance(psiElement)
        return entityAttributeParser?.getEntityAttribute(uExpression)
    }

    /**
     * Dotted paths are followed one segment at a time through entity-typed attributes. For
     * example, "address.owner" first finds `address` on the target entity, then looks up `owner`
     * on that attribute's entity and returns its PSI element. A segment whose attribute is missing
     * or not an entity makes the result null.
     */
    override fun resolve(): PsiElement? {
        var mappedByName = uExpression.evaluateString()
        val attribute = getAttribute()
        var type = attribute?.type as? EntityPsi
        // If the target entity is no longer valid, nothing is resolved.
        if (type != null && !type.isValid) {
            return null
        }
        while (mappedByName != null && mappedByName.contains(".") && type != null && type.isValid) {
            val attrName = mappedByName.substringBefore(".")
            mappedByName = mappedByName.substringAfter(".")
            type = type.allAttributes.firstOrNull { it.name == attrName }?.type as? EntityPsi
        }
        return type?.allAttributes?.firstOrNull { it.name == mappedByName }?.psiElement
    }

    /**
     * Candidates are attributes of the target entity that are owners or many-to-one. Each must
     * have the cardinality that EntityDesignHelper pairs with this attribute's cardinality, and
     * its type must be the entity declaring this attribute. The array is empty when any of these
     * inputs is missing.
     */
    override fun getVariants(): Array<Any> {
        val attributePsi = getAttribute()
        val cardinalityForMappedBy = EntityDesignHelper.getCardinalityForMappedBy(attributePsi?.cardinality) ?: return arrayOf()
        val entity = attributePsi?.entity?.fqn ?: return arrayOf()
        val type: EntityPsi = attributePsi?.type as? EntityPsi ?: return arrayOf()
        return type.allAttributes?.filter { (it.isOwner || it.cardinality == EntityAttribute.Cardinality.MANY_TO_ONE) && it.cardinality == cardinalityForMappedBy && (it.type as? Entity)?.fqn == entity }
            ?.mapNotNull { it.psiElement }?.toTypedArray<Any>() ?: arrayOf()
    }

    override fun isSoft(): Boolean {
        return false
    }
}
