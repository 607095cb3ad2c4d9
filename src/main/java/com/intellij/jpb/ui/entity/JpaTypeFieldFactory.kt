/*
 * Supplies the JPA attribute form's type field as a TypeFieldWithAction, passing the field, entity
 * pointer, form and attribute model straight through.
 */
package com.intellij.jpb.ui.entity

import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.ui.entity.attr.AttributeTypeField
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm
import com.intellij.jpb.ui.entity.attr.propertiespanel.fieldfactory.TypeFieldFactory
import com.intellij.psi.PsiClass
import com.intellij.psi.SmartPsiElementPointer
import javax.swing.JComponent

class JpaTypeFieldFactory : TypeFieldFactory() {
    /**
     * Each call builds a new component, and nothing is cached between calls.
     */
    override fun getTypeField(entityPointer: SmartPsiElementPointer<PsiClass>, props: JpaAttributeForm, field: AttributeTypeField, item: EntityAttributeModel): JComponent {
        return TypeFieldWithAction(field, entityPointer, props, item)
    }
}
