/*
 * Turns every schema attribute whose declared type is booleanExp into a LiquibaseBooleanExpItem
 * for the inspector table, seeded with the schema default read as a boolean. Descriptors are
 * visited in array order, so the returned rows keep that order.
 */
package com.intellij.jpb.liquibase.toolwindow.inspector.prop.descriptor

import com.intellij.jpa.jpb.model.ui.ptable.PTableItem
import com.intellij.jpb.liquibase.toolwindow.inspector.item.LiquibaseXmlTagInspectorModel
import com.intellij.jpb.liquibase.toolwindow.inspector.prop.LiquibaseBooleanExpItem
import com.intellij.xml.XmlAttributeDescriptor
import com.intellij.xml.impl.schema.XmlAttributeDescriptorImpl

class LiquibaseBooleanExprDescriptor : LiquibaseInspectorItemProvider {
    override fun createInspectorItems(model: LiquibaseXmlTagInspectorModel,
                                      attributeDescriptors: Array<XmlAttributeDescriptor>): List<PTableItem<*>> {
        val res = mutableListOf<PTableItem<*>>()
        for (attributeDescriptor in attributeDescriptors) {
            val attrName = attributeDescriptor.name
            // Only XmlAttributeDescriptorImpl exposes the schema type and default, so other
            // descriptor kinds are passed over.
            if (attributeDescriptor is XmlAttributeDescriptorImpl) {
                // A descriptor with no declared type is skipped, not treated as an error.
                val attributeType = attributeDescriptor.type ?: continue
                val rawDefaultValue = attributeDescriptor.defaultValue
                if (attributeType == "booleanExp") {
                    // String.toBoolean is true only for "true" in any case, so a default of "yes",
                    // "1" or no default at all gives false.
                    val defaultValue = rawDefaultValue?.toBoolean() ?: false
                    res.add(LiquibaseBooleanExpItem(model, attrName, defaultValue))
                }
            }
        }
        return res
    }
}
