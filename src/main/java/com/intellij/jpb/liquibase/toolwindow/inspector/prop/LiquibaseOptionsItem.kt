/*
 * Edits an attribute whose allowed values come from a fixed array supplied by the caller, shown
 * after an empty choice, with an optional default given at construction.
 */
package com.intellij.jpb.liquibase.toolwindow.inspector.prop

import com.intellij.jpb.liquibase.toolwindow.inspector.item.LiquibaseXmlTagInspectorModel
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.OptionsTableItem

internal class LiquibaseOptionsItem(
  model: LiquibaseXmlTagInspectorModel,
  attrName: String,
  private val optionsToPresentation: Array<String>,
  private val myDefaultValue: String? = null,
) : LiquibaseAttributeValueItem(model, attrName), OptionsTableItem<String> {

  override fun getOptions(): LinkedHashSet<String?>
    {
      return LinkedHashSet<String?>(setOf(null)).apply {
        addAll(optionsToPresentation)
      }
    }

  /**
   * Null unless a default was passed in.
   */
  override fun getDefaultValue(): String? {
    return myDefaultValue
  }
}
