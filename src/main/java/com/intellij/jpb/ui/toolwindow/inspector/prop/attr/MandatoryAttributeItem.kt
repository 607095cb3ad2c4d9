/*
 * Edits the attribute's mandatory flag as a boolean row, and locks the row for id attributes.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.BooleanTableItem
import com.intellij.openapi.project.Project

class MandatoryAttributeItem(project: Project?, attribute: EntityAttributePsi?) :
        AttributeItem<Boolean>(project, attribute), BooleanTableItem {

    override fun getName(): String = JpaModelBundle.message("AttributePropertiesPanel.mandatory")

    override fun doGetValue() = attribute.isMandatory

    /**
     * Depends on isId, which is refreshed only in resolveValue, so editability reflects the
     * attribute as of the last resolve.
     */
    override fun isEditable(): Boolean = !isId

    /**
     * Starts false, so the row stays editable until resolveValue has run at least once.
     */
    private var isId: Boolean = false

    override fun resolveValue(): PTableItem<Boolean?> {
        isId = attribute.isId
        return super.resolveValue()
    }

    override fun setValueAndCommitToPsi(attributeModel: EntityAttributeModel, value: Boolean?) {
        // Null is stored as false.
        attributeModel.isMandatory = value ?: false
    }
}
