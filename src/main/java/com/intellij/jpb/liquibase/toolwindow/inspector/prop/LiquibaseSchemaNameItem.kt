/*
 * Edits a schema name attribute as plain text, reading the raw attribute value and writing it back
 * under a write action.
 */
package com.intellij.jpb.liquibase.toolwindow.inspector.prop

import com.intellij.jpa.jpb.model.core.util.setAttributeUnderWriteAction
import com.intellij.jpb.liquibase.toolwindow.inspector.item.LiquibaseXmlTagInspectorModel
import com.intellij.openapi.util.NlsSafe

internal class LiquibaseSchemaNameItem(
  model: LiquibaseXmlTagInspectorModel,
  @NlsSafe attrName: String,
) : LiquibaseItem<String?>(model, attrName) {

  override fun setValue_(value: String?) {
    // A value equal to the default is passed as null instead of being written as text.
    model.tag.setAttributeUnderWriteAction(attrName, if (value == defaultValue) null else value)
  }

  override fun doGetValue(): String? {
    return model.tag.getAttributeValue(attrName)
  }
}
