/*
 * Adds a single LiquibaseDbmsItem when the tag's schema declares a dbms attribute, and returns an
 * empty list otherwise.
 */
package com.intellij.jpb.liquibase.toolwindow.inspector.prop.descriptor

import com.intellij.jpa.jpb.model.ui.ptable.PTableItem
import com.intellij.jpb.liquibase.toolwindow.inspector.item.LiquibaseXmlTagInspectorModel
import com.intellij.jpb.liquibase.toolwindow.inspector.prop.LiquibaseDbmsItem
import com.intellij.xml.XmlAttributeDescriptor

class LiquibaseDbmsDescriptor : LiquibaseInspectorItemProvider {
    override fun createInspectorItems(model: LiquibaseXmlTagInspectorModel,
                                      attributeDescriptors: Array<XmlAttributeDescriptor>): List<PTableItem<*>> {
        // Names must match exactly, because containsDescriptor compares them with equals.
        if (!containsDescriptor(attributeDescriptors, "dbms")) {
            return emptyList()
        }
        return listOf(LiquibaseDbmsItem(model))
    }
}
