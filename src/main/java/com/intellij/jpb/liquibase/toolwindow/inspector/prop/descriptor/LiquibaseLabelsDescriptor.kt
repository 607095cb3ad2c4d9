/*
 * Adds a single LiquibaseLabelsItem when the tag's schema declares a labels attribute, and returns
 * an empty list otherwise.
 */
package com.intellij.jpb.liquibase.toolwindow.inspector.prop.descriptor

import com.intellij.jpa.jpb.model.ui.ptable.PTableItem
import com.intellij.jpb.liquibase.toolwindow.inspector.item.LiquibaseXmlTagInspectorModel
import com.intellij.jpb.liquibase.toolwindow.inspector.prop.LiquibaseLabelsItem
import com.intellij.xml.XmlAttributeDescriptor

class LiquibaseLabelsDescriptor : LiquibaseInspectorItemProvider {
    override fun createInspectorItems(model: LiquibaseXmlTagInspectorModel,
                                      attributeDescriptors: Array<XmlAttributeDescriptor>): List<PTableItem<*>> {
        // The row depends on the schema declaring labels, not on the tag already carrying a value
        // for it.
        if (!containsDescriptor(attributeDescriptors, "labels")) {
            return emptyList()
        }
        return listOf(LiquibaseLabelsItem(model))
    }
}
