/*
 * Toggles the attribute's LOB flag as a boolean row, reading it from isLob and writing it to the
 * attribute model.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.BooleanTableItem
import com.intellij.openapi.project.Project

class LobAttributeItem(project: Project, attribute: EntityAttributePsi) : AttributeItem<Boolean>(project, attribute),
    BooleanTableItem {

    override fun getName(): String = JpaModelBundle.message("AttributePropertiesPanel.lob")

    override fun setValueAndCommitToPsi(attributeModel: EntityAttributeModel, value: Boolean?) {
        // A null edit counts as false.
        attributeModel.isLob = value ?: false
        // Turning LOB on also clears length on the model, so no length is kept; turning it off
        // leaves length unchanged.
        if (attributeModel.isLob) {
            attributeModel.length = null
        }
    }

    override fun doGetValue() = attribute.isLob
}
