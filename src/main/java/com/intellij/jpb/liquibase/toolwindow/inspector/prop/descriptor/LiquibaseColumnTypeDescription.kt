/*
 * Chooses which attribute holds the column data type from the tag's local name, and offers one
 * LiquibaseColumnTypeItem for it only when the schema declares that attribute.
 */
package com.intellij.jpb.liquibase.toolwindow.inspector.prop.descriptor

import com.intellij.jpa.jpb.model.ui.ptable.PTableItem
import com.intellij.jpb.liquibase.toolwindow.inspector.item.LiquibaseXmlTagInspectorModel
import com.intellij.jpb.liquibase.toolwindow.inspector.prop.LiquibaseColumnTypeItem
import com.intellij.xml.XmlAttributeDescriptor

class LiquibaseColumnTypeDescription : LiquibaseInspectorItemProvider {
    override fun createInspectorItems(model: LiquibaseXmlTagInspectorModel,
                                      attributeDescriptors: Array<XmlAttributeDescriptor>): List<PTableItem<*>> {
        val attrName: String = when (model.tag.localName) {
            "column" -> "type"
            "addNotNullConstraint" -> "columnDataType"
            "modifyDataType" -> "newDataType"
            else -> return emptyList()
        }
        // For example, an addNotNullConstraint tag yields a row for columnDataType, while any
        // unlisted tag name, or a schema lacking the attribute, yields an empty list.
        if (!containsDescriptor(attributeDescriptors, attrName)) {
            return emptyList()
        }
        return listOf(LiquibaseColumnTypeItem(model, attrName))
    }
}
