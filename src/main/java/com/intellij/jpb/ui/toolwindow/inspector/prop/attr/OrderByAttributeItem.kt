/*
 * Exposes an attribute's order-by clause as a free-text row. The value is read from the attribute
 * PSI, edits are written to the attribute model, and a localized example is shown as the input
 * hint.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.openapi.project.Project

class OrderByAttributeItem(project: Project?, attribute: EntityAttributePsi?)
    : AttributeItem<String?>(project, attribute) {
    override fun getName(): String = JpaModelBundle.message("AttributePropertiesPanel.orderBy")
    override fun doGetValue(): String? {
        return attribute.orderBy
    }

    override fun setValueAndCommitToPsi(attributeModel: EntityAttributeModel, value: String?) {
        // A null edit is stored as null, with no default substituted.
        attributeModel.orderBy = value
    }

    override val inputPrompt: String? get() = JpaModelBundle.message("AttributePropertiesPanel.orderByExample")
}
