/*
 * Offers a ChooseTableNameItem for every table attribute name in LiquibaseConstant that the tag's
 * schema declares, in that constant's order.
 */
package com.intellij.jpb.liquibase.toolwindow.inspector.prop.descriptor

import com.intellij.jpa.jpb.model.ui.ptable.PTableItem
import com.intellij.jpb.liquibase.toolwindow.inspector.item.LiquibaseXmlTagInspectorModel
import com.intellij.jpb.liquibase.toolwindow.inspector.prop.ChooseTableNameItem
import com.intellij.liquibase.common.LiquibaseConstant
import com.intellij.xml.XmlAttributeDescriptor

class TableNameDescriptor : LiquibaseInspectorItemProvider {
    override fun createInspectorItems(model: LiquibaseXmlTagInspectorModel,
                                      attributeDescriptors: Array<XmlAttributeDescriptor>): List<PTableItem<*>> {
        // Names the schema does not declare map to null and are dropped, so a tag without any
        // table attribute gets an empty list.
        return LiquibaseConstant.ALL_TABLE_ATTR_NAMES
            .mapNotNull { tableAttrName ->
                if (containsDescriptor(attributeDescriptors, tableAttrName)) {
                    ChooseTableNameItem(model, tableAttrName)
                } else null
            }
    }
}
