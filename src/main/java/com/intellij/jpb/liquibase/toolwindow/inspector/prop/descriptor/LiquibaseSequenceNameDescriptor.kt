/*
 * Offers a LiquibaseSequenceNameItem for each sequence attribute name in LiquibaseConstant that
 * the tag's schema declares.
 */
package com.intellij.jpb.liquibase.toolwindow.inspector.prop.descriptor

import com.intellij.jpa.jpb.model.ui.ptable.PTableItem
import com.intellij.jpb.liquibase.toolwindow.inspector.item.LiquibaseXmlTagInspectorModel
import com.intellij.jpb.liquibase.toolwindow.inspector.prop.LiquibaseSequenceNameItem
import com.intellij.liquibase.common.LiquibaseConstant
import com.intellij.xml.XmlAttributeDescriptor

class LiquibaseSequenceNameDescriptor : LiquibaseInspectorItemProvider {
    override fun createInspectorItems(model: LiquibaseXmlTagInspectorModel,
                                      attributeDescriptors: Array<XmlAttributeDescriptor>): List<PTableItem<*>> {
        // mapNotNull drops the null for each undeclared name, so the result follows
        // ALL_SEQUENCE_ATTR_NAMES order and may be empty.
        return LiquibaseConstant.ALL_SEQUENCE_ATTR_NAMES
            .mapNotNull { sequenceAttr ->
                if (containsDescriptor(attributeDescriptors, sequenceAttr)) {
                    LiquibaseSequenceNameItem(model, sequenceAttr)
                } else null
            }
    }
}
