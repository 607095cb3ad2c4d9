/*
 * Adds a single LiquibaseSchemaNameItem bound to schemaName when the tag's schema declares that
 * attribute, and an empty list otherwise.
 */
package com.intellij.jpb.liquibase.toolwindow.inspector.prop.descriptor

import com.intellij.jpa.jpb.model.ui.ptable.PTableItem
import com.intellij.jpb.liquibase.toolwindow.inspector.item.LiquibaseXmlTagInspectorModel
import com.intellij.jpb.liquibase.toolwindow.inspector.prop.LiquibaseSchemaNameItem
import com.intellij.xml.XmlAttributeDescriptor

class SchemaNameDescriptor : LiquibaseInspectorItemProvider {
    override fun createInspectorItems(model: LiquibaseXmlTagInspectorModel,
                                      attributeDescriptors: Array<XmlAttributeDescriptor>): List<PTableItem<*>> {
        return if (containsDescriptor(attributeDescriptors, "schemaName")) {
            // The attribute name is passed explicitly to the item, and callers receive either
            // branch only as a read-only List.
            mutableListOf(LiquibaseSchemaNameItem(model, "schemaName"))
        } else emptyList()
    }
}
