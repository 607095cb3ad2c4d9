/*
 * Lets the inspector edit a column type attribute by picking from the project's known database
 * target types, while typed values outside the list stay allowed.
 */
package com.intellij.jpb.liquibase.toolwindow.inspector.prop

import com.intellij.jpb.liquibase.toolwindow.inspector.item.LiquibaseXmlTagInspectorModel
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.OptionsTableItem
import com.intellij.liquibase.common.LiquibaseDataTypeManager

internal class LiquibaseColumnTypeItem(
  model: LiquibaseXmlTagInspectorModel,
  attrName: String,
) : LiquibaseAttributeValueItem(model, attrName), OptionsTableItem<String> {

  override fun getOptions(): LinkedHashSet<String?> = allTargetTypes
  private val allTargetTypes: LinkedHashSet<String?>
    get() {
      val allVariants = LiquibaseDataTypeManager.getInstance(project).getAllDbTargetTypes(null)
      // A leading null keeps an empty choice on top, and the sorted types follow it with
      // duplicates dropped by the set.
      return (setOf(null) + allVariants.sorted()).toCollection(LinkedHashSet())
    }

  override fun isStrict(): Boolean = false
}
