/*
 * A hard, highlighted reference on the string given to Hibernate's @Type annotation that resolves
 * to the class of the attribute's custom type. The attribute is looked up again through
 * EntityAttributeParser on each call, so resolution always reflects the current model.
 */
package com.intellij.jpb.reference

import com.intellij.codeInsight.highlighting.HighlightedReference
import com.intellij.jpa.jpb.model.backend.ed.EntityAttributeParser
import com.intellij.jpa.jpb.model.backend.ed.indexing.JpaConverterModel
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.reference.hard.JpabStringLiteralHardReference
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReferenceBase

import org.jetbrains.uast.UExpression

class HibernateTypeReference(private val uExpression: UExpression) : PsiReferenceBase<PsiElement>(uExpression.sourcePsi!!, false), HighlightedReference, JpabStringLiteralHardReference {
    /**
     * The `!!` cannot fail here because the constructor already dereferenced the same sourcePsi.
     */
    fun getAttribute(): EntityAttributePsi? {
        val psiElement = uExpression.sourcePsi!!
        val entityAttributeParser = EntityAttributeParser.getInstance(psiElement)
        return entityAttributeParser?.getEntityAttribute(uExpression)
    }

    override fun getUnresolvedMessagePattern(): String {
        return JpaBuddyBundle.message("inspection.cantFindHibernateCustomType")
    }


    /**
     * Returns null when there is no attribute, the attribute is invalid, or it has no converter.
     * JPA converter models are excluded, so only Hibernate custom types resolve to their
     * typeClass.
     */
    override fun resolve(): PsiElement? {
        val entityAttribute = getAttribute() ?: return null
        if (!entityAttribute.isValid) return null
        val customTypeModel = entityAttribute.converter ?: return null
        if (customTypeModel is JpaConverterModel) return null
        return customTypeModel.typeClass
    }

    /**
     * Being non-soft means an unresolved value is reported with the message above.
     */
    override fun isSoft(): Boolean {
        return false
    }
}
