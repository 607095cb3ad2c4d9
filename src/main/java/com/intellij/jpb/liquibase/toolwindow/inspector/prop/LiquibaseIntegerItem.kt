/*
 * Edits an integer attribute of a Liquibase tag, reading its text through
 * getAttributeValueWithApplyProperty and writing it back under a write action, with 0 as the
 * default.
 */
package com.intellij.jpb.liquibase.toolwindow.inspector.prop

import com.intellij.jpa.jpb.model.core.util.setAttributeUnderWriteAction
import com.intellij.jpb.liquibase.toolwindow.inspector.item.LiquibaseXmlTagInspectorModel
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.NumberTableItem
import org.jetbrains.annotations.Nls

internal class LiquibaseIntegerItem(
  model: LiquibaseXmlTagInspectorModel,
  @Nls attrName: String,
) : LiquibaseItem<Int>(model, attrName), NumberTableItem.IntegerTableItem {

  override fun setValue_(value: Int?) {
    // Null or 0 is written as null rather than text, so 7 is stored as "7" but 0 is not.
    model.tag.setAttributeUnderWriteAction(attrName, if (value == null || value == defaultValue) null else value.toString())
  }

  override fun doGetValue(): Int {
    // Absent or non-numeric text such as "abc" reads as 0.
    return model.tag.getAttributeValueWithApplyProperty(attrName)?.toIntOrNull() ?: defaultValue
  }

  override fun getDefaultValue(): Int = 0
}
