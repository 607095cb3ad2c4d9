/*
 * Presents an attribute's JPA cascade types as an editable inspector property, reading them from
 * the attribute and writing a new list onto its model; when no cascade types are set, the
 * displayed value is NONE rather than an empty list.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.openapi.project.Project

class CascadeAttributeItem(project: Project?, attribute: EntityAttributePsi?)
    : AttributeItem<List<EntityAttribute.CascadeType>>(project, attribute) {

    override fun getName(): String = JpaModelBundle.message("AttributePropertiesPanel.cascade")

    override fun setValueAndCommitToPsi(attributeModel: EntityAttributeModel, value: List<EntityAttribute.CascadeType>?) {
        attributeModel.cascadeTypes = value
    }

    override fun doGetValue(): List<EntityAttribute.CascadeType>? = attribute.cascadeTypes

    override fun getDefaultValue(): List<EntityAttribute.CascadeType> = listOf()

    override fun getResolvedValue(): String? {
        // The check uses the attribute's stored cascade types, so an empty list shows NONE instead
        // of whatever the base class would render.
        if (attribute.cascadeTypes.isEmpty()) return "NONE"
        return super.getResolvedValue()
    }

    override fun getStringValue(value : Any?) : String {
        if (attribute.cascadeTypes.isEmpty()) return "NONE"
        return super.getStringValue(value)
    }
}
