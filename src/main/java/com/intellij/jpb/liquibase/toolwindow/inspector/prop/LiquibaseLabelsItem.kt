/*
 * Edits the labels attribute through a non-strict dropdown of every label the project's search
 * helper finds, preceded by an empty choice.
 */
package com.intellij.jpb.liquibase.toolwindow.inspector.prop

import com.intellij.jpb.liquibase.toolwindow.inspector.item.LiquibaseXmlTagInspectorModel
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.OptionsTableItem
import com.intellij.liquibase.common.LiquibaseSearchHelper

internal class LiquibaseLabelsItem(
  model: LiquibaseXmlTagInspectorModel,
) : LiquibaseAttributeValueItem(model, "labels"), OptionsTableItem<String> {

  override fun getOptions(): LinkedHashSet<String?> = allLabels

  private val allLabels: LinkedHashSet<String?>
    get() {
      val liquibaseSearchHelper = LiquibaseSearchHelper.getInstance(project)
      // Null is inserted first so it stays at the top in insertion order, and a label returned
      // more than once is kept only once.
      return LinkedHashSet<String?>().apply {
        add(null)
        addAll(liquibaseSearchHelper.findAllLabels())
      }
    }

  override fun isStrict(): Boolean = false
}
