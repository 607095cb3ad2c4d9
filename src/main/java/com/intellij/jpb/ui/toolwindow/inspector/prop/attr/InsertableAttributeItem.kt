/*
 * Edits whether the attribute is insertable as a boolean row. The value is read from isInsertable
 * and written back to the attribute model.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.BooleanTableItem
import com.intellij.openapi.project.Project

class InsertableAttributeItem(project: Project?, attribute: EntityAttributePsi?) : AttributeItem<Boolean>(project, attribute),
    BooleanTableItem {

    override fun getName(): String = JpaModelBundle.message("AttributePropertiesPanel.insertable")

    override fun doGetValue() = attribute.isInsertable

    override fun setValueAndCommitToPsi(attributeModel: EntityAttributeModel, value: Boolean?) {
        // A null edit falls back to getDefaultValue, so clearing the cell stores true.
        attributeModel.isInsertable = value ?: defaultValue
    }

    /**
     * Also serves as the fallback value when setValueAndCommitToPsi receives null.
     */
    override fun getDefaultValue(): Boolean = true
}
