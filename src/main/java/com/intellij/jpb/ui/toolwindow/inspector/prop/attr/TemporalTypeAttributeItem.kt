/*
 * Offers an attribute's temporal type as a choice among all TemporalType constants in declaration
 * order. The current value is read from the attribute PSI, and the selection is written to the
 * attribute model.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityAttribute.TemporalType
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.OptionsTableItem
import com.intellij.openapi.project.Project

class TemporalTypeAttributeItem(project: Project?, attribute: EntityAttributePsi?)
    : AttributeItem<TemporalType>(project, attribute), OptionsTableItem<TemporalType> {
    override fun getName(): String = JpaModelBundle.message("AttributePropertiesPanel.temporalType")

    override fun doGetValue(): TemporalType? {
        return attribute.temporalType
    }

    override fun setValueAndCommitToPsi(attributeModel: EntityAttributeModel, value: TemporalType?) {
        // A null selection is stored as null, with no default substituted.
        attributeModel.temporalType = value
    }

    override fun getOptions(): LinkedHashSet<TemporalType> {
        return TemporalType.entries.toCollection(LinkedHashSet())
    }

    override fun calculatePresentationText(value: TemporalType?): String? {
        // Each option is displayed by its id, and a null value has no text.
        return value?.id
    }
}
