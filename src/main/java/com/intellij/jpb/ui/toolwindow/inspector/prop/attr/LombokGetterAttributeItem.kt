/*
 * Edits the attribute's Lombok getter flag as a boolean row, reading isLombokGetter and writing it
 * back to the attribute model.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.BooleanTableItem
import com.intellij.openapi.project.Project

class LombokGetterAttributeItem(project: Project?, attribute: EntityAttributePsi?) :
    AttributeItem<Boolean>(project, attribute), BooleanTableItem {

    override fun getName(): String = JpaModelBundle.message("LombokPropertiesPanel.getter")

    override fun doGetValue() = attribute.isLombokGetter

    override fun setValueAndCommitToPsi(attributeModel: EntityAttributeModel, value: Boolean?) {
        // Only an explicit true enables it; both null and false store false.
        attributeModel.isLombokGetter = value == true
    }
}
