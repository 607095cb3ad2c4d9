/*
 * Exposes an attribute's collection table name as a text property in the inspector: the current
 * name is read from the attribute, an empty string is the default, and edits are written to the
 * attribute model's collection table.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.openapi.project.Project

class CollectionTableAttributeItem(project: Project?, attribute: EntityAttributePsi?) : AttributeItem<String>(project, attribute) {

    override fun getName(): String = JpaModelBundle.message("AttributePropertiesPanel.collectionTable")

    override fun doGetValue(): String? = attribute.collectionTable

    override fun getDefaultValue(): String = ""

    override fun setValueAndCommitToPsi(attributeModel: EntityAttributeModel, value: String?) {
        attributeModel.collectionTable = value
    }
}
