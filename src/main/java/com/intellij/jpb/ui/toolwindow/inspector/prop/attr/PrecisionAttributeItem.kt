/*
 * Presents the column precision as an integer row. The value comes from the attribute PSI, edits
 * go to the attribute model, and 0 is the fallback.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.NumberTableItem
import com.intellij.openapi.project.Project

class PrecisionAttributeItem(project: Project?, attribute: EntityAttributePsi?) : AttributeItem<Int>(project, attribute),
        NumberTableItem.IntegerTableItem {
    override fun getName(): String = JpaModelBundle.message("AttributePropertiesPanel.precision")

    override fun doGetValue(): Int? {
        return attribute.precision
    }

    override fun getDefaultValue(): Int {
        return 0
    }

    override fun setValueAndCommitToPsi(attributeModel: EntityAttributeModel, value: Int?) {
        // A null edit falls back to getDefaultValue, so clearing the cell writes 0 rather than
        // null.
        attributeModel.precision = value ?: defaultValue
    }
}
