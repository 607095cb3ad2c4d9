/*
 * Edits the context attribute of a Liquibase tag through a non-strict dropdown of every context
 * the project's search helper finds, after an empty choice.
 */
package com.intellij.jpb.liquibase.toolwindow.inspector.prop

import com.intellij.jpb.liquibase.toolwindow.inspector.item.LiquibaseXmlTagInspectorModel
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.OptionsTableItem
import com.intellij.liquibase.common.LiquibaseSearchHelper

internal class LiquibaseContextItem(
  model: LiquibaseXmlTagInspectorModel,
) : LiquibaseAttributeValueItem(model, "context"), OptionsTableItem<String> {

  override fun getOptions(): LinkedHashSet<String?> = allContexts

  private val allContexts: LinkedHashSet<String?>
    get() {
      val liquibaseSearchHelper = LiquibaseSearchHelper.getInstance(project)
      // The set is rebuilt on each call, so contexts found later appear without any caching.
      return (setOf(null) + liquibaseSearchHelper.findAllContexts()).toCollection(LinkedHashSet())
    }

  override fun isStrict(): Boolean = false
}
