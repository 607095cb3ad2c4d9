/*
 * Adds a single LiquibaseContextItem when the tag's schema declares a context attribute, and
 * returns an empty list otherwise.
 */
package com.intellij.jpb.liquibase.toolwindow.inspector.prop.descriptor

import com.intellij.jpa.jpb.model.ui.ptable.PTableItem
import com.intellij.jpb.liquibase.toolwindow.inspector.item.LiquibaseXmlTagInspectorModel
import com.intellij.jpb.liquibase.toolwindow.inspector.prop.LiquibaseContextItem
import com.intellij.xml.XmlAttributeDescriptor

class LiquibaseContextDescriptor : LiquibaseInspectorItemProvider {
    override fun createInspectorItems(model: LiquibaseXmlTagInspectorModel,
                                      attributeDescriptors: Array<XmlAttributeDescriptor>): List<PTableItem<*>> {
        // The test looks at the declared schema attributes, not at the tag's current value, so the
        // row appears even when context is not set on the tag.
        if (!containsDescriptor(attributeDescriptors, "context")) {
            return emptyList()
        }
        return listOf(LiquibaseContextItem(model))
    }
}
