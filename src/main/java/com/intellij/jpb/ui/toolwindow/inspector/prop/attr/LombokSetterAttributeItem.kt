/*
 * Edits the attribute's Lombok setter flag as a boolean row, backed by isLombokSetter.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.BooleanTableItem
import com.intellij.openapi.project.Project

class LombokSetterAttributeItem(project: Project?, attribute: EntityAttributePsi?) :
        AttributeItem<Boolean>(project, attribute), BooleanTableItem {

    override fun getName(): String = JpaModelBundle.message("LombokPropertiesPanel.setter")

    override fun doGetValue() = attribute.isLombokSetter

    override fun setValueAndCommitToPsi(attributeModel: EntityAttributeModel, value: Boolean?) {
        // Null is stored as false.
        attributeModel.isLombokSetter = value == true
        // Enabling the setter also clears isReadOnly on the model, so after this edit the two
        // flags are never both true. Disabling the setter leaves isReadOnly as it was.
        if (value == true) {
            attributeModel.isReadOnly = false
        }
    }
}
