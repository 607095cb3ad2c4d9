/*
 * Builds column-name chooser rows: one ChooseTableColumnNameItem for each column attribute name in
 * LiquibaseConstant that the schema declares, plus one for name when the tag itself is a column
 * tag. Rows from the constant list come first, the name row last.
 */
package com.intellij.jpb.liquibase.toolwindow.inspector.prop.descriptor

import com.intellij.jpa.jpb.model.ui.ptable.PTableItem
import com.intellij.jpb.liquibase.toolwindow.inspector.item.LiquibaseXmlTagInspectorModel
import com.intellij.jpb.liquibase.toolwindow.inspector.prop.ChooseTableColumnNameItem
import com.intellij.liquibase.common.LiquibaseConstant
import com.intellij.xml.XmlAttributeDescriptor

class TableColumnNameDescriptor : LiquibaseInspectorItemProvider {
    override fun createInspectorItems(model: LiquibaseXmlTagInspectorModel,
                                      attributeDescriptors: Array<XmlAttributeDescriptor>): List<PTableItem<*>> {
        val res = mutableListOf<PTableItem<*>>()
        // Each name is checked on its own, so a tag declaring three of the listed attributes gets
        // three rows in list order.
        for (columnAttrName in LiquibaseConstant.ALL_COLUMN_ATTR_NAMES) {
            if (!containsDescriptor(attributeDescriptors, columnAttrName)) continue
            res.add(ChooseTableColumnNameItem(model, columnAttrName))
        }
        // Only a column tag gets the extra name row; for example, a createIndex tag whose schema
        // declares name gets no chooser row for it from this provider.
        when (model.tag.localName) {
            "column" -> {
                // inside a column tag the column itself is named by the "name" attribute
                if (containsDescriptor(attributeDescriptors, "name")) {
                    res.add(ChooseTableColumnNameItem(model, "name"))
                }
            }
        }
        return res
    }
}
