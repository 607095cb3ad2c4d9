/*
 * Edits an attribute's number format pattern as a string row. The row offers three fixed patterns
 * and shows an example prompt taken from the message bundle. The value is read from numberFormat
 * and written back to the attribute model.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.OptionsWithActionTableItem
import com.intellij.openapi.project.Project

class NumberFormatAttributeItem(project: Project?, attribute: EntityAttributePsi?) : AttributeItem<String?>(project, attribute), OptionsWithActionTableItem<String?> {

    override fun getName(): String = JpaModelBundle.message("AttributePropertiesPanel.numberFormat")

    override fun doGetValue() = attribute.numberFormat

    override fun setValueAndCommitToPsi(attributeModel: EntityAttributeModel, value: String?) {
        // The value is written unchanged, including null, with no check on the pattern.
        attributeModel.numberFormat = value
    }

    override val inputPrompt: String? get() = JpaModelBundle.message("AttributePropertiesPanel.numberFormatExample")

    /**
     * linkedSetOf keeps the three patterns in the listed order.
     */
    override fun getOptions(): LinkedHashSet<String?> =
        linkedSetOf("#,###,###,###.##", "$###,###,###.00", "000000.000")
}
