/*
 * Offers a LiquibaseFileItem for each file-path attribute name in LiquibaseConstant that the tag's
 * schema declares, so one tag can get several file rows.
 */
package com.intellij.jpb.liquibase.toolwindow.inspector.prop.descriptor

import com.intellij.jpa.jpb.model.ui.ptable.PTableItem
import com.intellij.jpb.liquibase.toolwindow.inspector.item.LiquibaseXmlTagInspectorModel
import com.intellij.jpb.liquibase.toolwindow.inspector.prop.LiquibaseFileItem
import com.intellij.liquibase.common.LiquibaseConstant
import com.intellij.xml.XmlAttributeDescriptor

class LiquibaseFileNameDescriptor : LiquibaseInspectorItemProvider {
    override fun createInspectorItems(model: LiquibaseXmlTagInspectorModel,
                                      attributeDescriptors: Array<XmlAttributeDescriptor>): List<PTableItem<*>> {
        val res = mutableListOf<PTableItem<*>>()
        // Walking the constant list instead of the descriptors fixes the row order to that list,
        // and a name declared twice still yields only one row.
        for (pathAttrName in LiquibaseConstant.ALL_FILE_PATH_ATTR_NAMES) {
            if (!containsDescriptor(attributeDescriptors, pathAttrName)) continue
            res.add(LiquibaseFileItem(model, pathAttrName))
        }
        return res
    }
}
