/*
 * Edits the attribute's isLombokToStringInclude flag as a boolean row, reading it from the
 * attribute and writing it to the attribute model.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.BooleanTableItem
import com.intellij.openapi.project.Project

class LombokToStingIncludeAttributeItem(project: Project?, attribute: EntityAttributePsi?) :
    AttributeItem<Boolean>(project, attribute), BooleanTableItem {

    override fun getName(): String = JpaModelBundle.message("LombokPropertiesPanel.toStringInclude")

    override fun doGetValue() = attribute.isLombokToStringInclude

    override fun setValueAndCommitToPsi(attributeModel: EntityAttributeModel, value: Boolean?) {
        // Only an explicit true enables it; a null edit, like false, stores false.
        attributeModel.isLombokToStringInclude = value == true
    }
}
