/*
 * Offers an autocompleting column-names row for each of the three multi-column attributes in
 * ATTR_COLUMN_NAMES that the tag's schema declares.
 */
package com.intellij.jpb.liquibase.toolwindow.inspector.prop.descriptor

import com.intellij.jpa.jpb.model.ui.ptable.PTableItem
import com.intellij.jpb.liquibase.toolwindow.inspector.item.LiquibaseXmlTagInspectorModel
import com.intellij.jpb.liquibase.toolwindow.inspector.prop.LiquibaseAutocompletionTableColumnNamesItem
import com.intellij.xml.XmlAttributeDescriptor

class TableColumnNamesDescriptor : LiquibaseInspectorItemProvider {
    override fun createInspectorItems(model: LiquibaseXmlTagInspectorModel,
                                      attributeDescriptors: Array<XmlAttributeDescriptor>): List<PTableItem<*>> {
        val res = mutableListOf<PTableItem<*>>()
        // Rows follow the array order, so a tag declaring both baseColumnNames and
        // referencedColumnNames lists referencedColumnNames first.
        for (columnsAttrName in ATTR_COLUMN_NAMES) {
            if (!containsDescriptor(attributeDescriptors, columnsAttrName)) continue
            res.add(LiquibaseAutocompletionTableColumnNamesItem(model, columnsAttrName))
        }
        return res
    }

    companion object {
        /**
         * These attributes hold several column names, unlike the single-name attributes handled by
         * TableColumnNameDescriptor.
         */
        val ATTR_COLUMN_NAMES = arrayOf("referencedColumnNames", "baseColumnNames", "columnNames")
    }
}
