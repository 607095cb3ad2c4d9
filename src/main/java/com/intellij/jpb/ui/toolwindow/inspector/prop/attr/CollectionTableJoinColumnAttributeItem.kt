/*
 * Exposes the name of an attribute's first collection table join column as a text property,
 * reading it from the attribute and writing edits to the matching join column on the attribute
 * model.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.openapi.project.Project

class CollectionTableJoinColumnAttributeItem(project: Project?, attribute: EntityAttributePsi?) :  AttributeItem<String>(project, attribute) {

    override fun getName(): String = JpaModelBundle.message("AttributePropertiesPanel.collectionTableJoinColumn")

    /**
     * Needs at least one join column, since first() throws on an empty list.
     */
    override fun doGetValue(): String? = attribute.collectionTableJoinColumns.first().name

    override fun getDefaultValue(): String = ""

    override fun setValueAndCommitToPsi(attributeModel: EntityAttributeModel, value: String?) {
        attributeModel.collectionTableJoinColumns.first().name = value
    }
}
