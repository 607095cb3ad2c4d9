/*
 * Edits an attribute's number format style as a pick list of every NumberFormatStyle entry. The
 * enum value is read and written directly on the attribute and its model.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityAttribute.NumberFormatStyle
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.OptionsTableItem
import com.intellij.openapi.project.Project

class NumberFormatStyleAttributeItem(project: Project?, attribute: EntityAttributePsi?) : AttributeItem<NumberFormatStyle?>(project, attribute), OptionsTableItem<NumberFormatStyle?> {

    override fun getName(): String = JpaModelBundle.message("AttributePropertiesPanel.numberFormatStyle")

    override fun doGetValue() = attribute.numberFormatStyle

    override fun setValueAndCommitToPsi(attributeModel: EntityAttributeModel, value: NumberFormatStyle?) {
        // Null is passed through unchanged, so the model's style can be cleared.
        attributeModel.numberFormatStyle = value
    }

    /**
     * The set holds the constants in declaration order and contains no null entry.
     */
    override fun getOptions(): LinkedHashSet<NumberFormatStyle?> =
        NumberFormatStyle.entries.toCollection(LinkedHashSet())
}
