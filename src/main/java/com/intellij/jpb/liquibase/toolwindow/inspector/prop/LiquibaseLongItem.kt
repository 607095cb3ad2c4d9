/*
 * Edits a long-valued attribute of a Liquibase tag: absent or unparsable text reads as 0, and
 * writing 0 or null passes null instead of text.
 */
package com.intellij.jpb.liquibase.toolwindow.inspector.prop

import com.intellij.jpa.jpb.model.core.util.setAttributeUnderWriteAction
import com.intellij.jpb.liquibase.toolwindow.inspector.item.LiquibaseXmlTagInspectorModel
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.NumberTableItem
import com.intellij.openapi.util.NlsSafe

internal class LiquibaseLongItem(
  model: LiquibaseXmlTagInspectorModel,
  @NlsSafe attrName: String,
) : LiquibaseItem<Long>(model, attrName), NumberTableItem.LongTableItem {

  override fun setValue_(value: Long?) {
    // For example, 15 is stored as "15", while 0 or null is passed as null.
    model.tag.setAttributeUnderWriteAction(attrName, if (value == null || value == defaultValue) null else value.toString())
  }

  override fun doGetValue(): Long {
    return model.tag.getAttributeValueWithApplyProperty(attrName)?.toLongOrNull() ?: defaultValue
  }

  override fun getDefaultValue(): Long = 0L
}
