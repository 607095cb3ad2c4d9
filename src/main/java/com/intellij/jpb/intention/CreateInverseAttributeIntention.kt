/*
 * Offers, on an owning relationship field of an entity, to generate the matching inverse
 * (mappedBy) attribute on the referenced entity. isAvailable finds the field from the stored smart
 * pointer or, failing that, from the caret. It then checks entity status, ownership, cardinality,
 * that no inverse exists yet and that the target class is writable. isAvailable also fills
 * attributeName, which getText and getFamilyName display, so the shown text is right only after
 * isAvailable has run on the same instance. invoke finds the same field again and passes it to
 * InverseAttributeUtils.createInverseAttribute.
 */
package com.intellij.jpb.intention

import com.intellij.codeInsight.FileModificationService
import com.intellij.jpa.jpb.model.InspectorModel
import com.intellij.jpa.jpb.model.action.InspectorAction
import com.intellij.jpa.jpb.model.backend.ed.EntityDesignHelper
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpb.JpbIcons
import com.intellij.jpb.ui.toolwindow.inspector.prop.attr.AttributeItem
import com.intellij.jpb.util.InverseAttributeUtils
import com.intellij.jpb.util.SUastUtils
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Iconable
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiField
import com.intellij.psi.PsiFile
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer

import javax.swing.Icon

import org.jetbrains.uast.UClass
import org.jetbrains.uast.UField
import org.jetbrains.uast.getUastParentOfType

class CreateInverseAttributeIntention(psiElement: PsiElement? = null) :
    JpaBaseIntentionAction(), Iconable, InspectorAction {

    /**
     * Set only when the instance is built with an element; a smart pointer keeps it reachable
     * across reparses. When null, the caret position is used instead.
     */
    val pointer: SmartPsiElementPointer<PsiElement>? = if (psiElement != null) SmartPointerManager.createPointer(psiElement) else null
    /**
     * Written by isAvailable as target class name, "#", and a name derived from the source class.
     * For example, a field in com.shop.Order pointing to Customer gives "Customer#" plus what
     * EntityUtil.getPluralFormEntityName returns for "Order" and the field's cardinality.
     */
    var attributeName = ""

    override fun getFamilyName(): String =
        JpaModelBundle.message("CreateAttributeWindow.createInverseAttributeWithParams", attributeName)

    override fun getText(): String = familyName

    override fun isAvailable(project: Project, editor: Editor?, file: PsiFile?): Boolean {
        if (editor == null || !super.isAvailable(project, editor, file)) {
            return false
        }
        file ?: return false
        val psiClass = SUastUtils.getSelectedClass(file, editor) ?: return false
        if (!EntityUtil.isEntity(psiClass)) {
            return false
        }

        //Target attribute could be null!
        val attribute = if (pointer != null)
            // Null if the pointed element was deleted, which makes the intention unavailable.
            pointer.element?.getUastParentOfType<UField>()
        else if (System.getProperty("idea.platform.prefix")?.isNotEmpty() == true)
            // The caret fallback is used only when the idea.platform.prefix system property is
            // non-empty; otherwise attribute stays null and availability is false.
            file.findElementAt(editor.caretModel.offset)?.getUastParentOfType<UField>()
        else
            null

        val psiField = attribute?.javaPsi as? PsiField ?: return false
        val psiClazz = psiField.getUastParentOfType<UClass>() ?: return false
        if (!EntityUtil.isEntity(psiClazz.javaPsi)) {
            return false
        }

        val ref = EntityAttributePsi.getInstance(psiField)
        val referredEntity = ref.type as? Entity ?: return false
        // Assigned before the validity checks, so the text is filled even when this call then
        // returns false.
        attributeName = referredEntity.className + "#" + EntityUtil.getPluralFormEntityName(psiClazz.qualifiedName?.substringAfterLast("."), ref.cardinality)
        // Only the owning side can get an inverse; a field that is already the mappedBy side is
        // rejected here.
        if (!ref.isValid || !referredEntity.isValid || !ref.isOwner) {
            return false
        }
        // is OneToOne, ManyToOne or ManyToMany
        if (!listOf(EntityAttribute.Cardinality.ONE_TO_ONE, EntityAttribute.Cardinality.MANY_TO_ONE, EntityAttribute.Cardinality.MANY_TO_MANY).contains(ref.cardinality)) {
            return false
        }
        // does not already exist
        if (inverseAttributeExists(ref)) {
            return false
        }
        // target class is writable
        return (referredEntity as? EntityPsi)?.psiClass?.isWritable == true
    }

    /**
     * The field is found again rather than reused from isAvailable, because only attributeName is
     * kept between the two calls.
     */
    override fun invoke(project: Project, editor: Editor?, file: PsiFile?) {
        if (!FileModificationService.getInstance().prepareFileForWrite(file)) {
            return
        }

        //Target attribute could be null!
        val attribute: UField? = if (pointer != null) {
            pointer.element?.getUastParentOfType()
        } else {
            editor ?: return
            file ?: return
            if (System.getProperty("idea.platform.prefix")?.isNotEmpty() == true)
                file.findElementAt(editor.caretModel.offset)?.getUastParentOfType<UField>()
            else
                null
        }

        val psiField = attribute?.javaPsi as? PsiField ?: return
        val psiClazz = psiField.getUastParentOfType<UClass>() ?: return
        if (!EntityUtil.isEntity(psiClazz.javaPsi)) {
            return
        }

        val ref = EntityAttributePsi.getInstance(psiField)
        // The entity that owns the field is passed along with the attribute.
        InverseAttributeUtils.createInverseAttribute(ref, ref.entity, true)
    }


    /**
     * Matches an attribute on the referenced entity that points back to this field's entity, has
     * the cardinality EntityDesignHelper.getCardinalityForMappedBy derives from this field's, and
     * names this field in mappedBy. For example, Order.customer (MANY_TO_ONE) counts as having an
     * inverse if Customer has an Order-typed attribute with that derived cardinality and mappedBy
     * "customer".
     */
    private fun inverseAttributeExists(attribute: EntityAttributePsi): Boolean {
        val referredEntity = attribute.type as? Entity ?: return false
        if (!referredEntity.isValid) {
            return false
        }
        return referredEntity.allAttributes.any { it.cardinality != null && attribute.entity.fqn == it.type.fqn && it.cardinality == EntityDesignHelper.getCardinalityForMappedBy(attribute.cardinality) && it.mappedBy == attribute.name }
    }

    /**
     * invoke runs outside a write action, after prepareFileForWrite.
     */
    override fun startInWriteAction(): Boolean = false

    override fun getIcon(flags: Int): Icon = JpbIcons.Tree.DataStores

    override fun getAcceptableModelClasses(): List<Class<out InspectorModel>> = listOf(AttributeItem.EntityAttributeInspectorModel::class.java)

    companion object {
        // Shared instance with no pointer, so it works only from the caret, and only when the
        // system property checked above is set.
        val INSTANCE: CreateInverseAttributeIntention = CreateInverseAttributeIntention()
    }
}
