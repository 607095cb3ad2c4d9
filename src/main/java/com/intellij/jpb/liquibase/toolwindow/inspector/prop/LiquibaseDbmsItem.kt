/*
 * Edits the dbms attribute with a dropdown of the supported database names from a constant list,
 * led by an empty choice, while typed values not in the list are accepted.
 */
package com.intellij.jpb.liquibase.toolwindow.inspector.prop

import com.intellij.jpb.liquibase.toolwindow.inspector.item.LiquibaseXmlTagInspectorModel
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.OptionsTableItem
import com.intellij.liquibase.common.LiquibaseConstant

internal class LiquibaseDbmsItem(
  model: LiquibaseXmlTagInspectorModel,
) : LiquibaseAttributeValueItem(model, "dbms"), OptionsTableItem<String> {

  override fun getOptions(): LinkedHashSet<String?>
    {
      return (setOf(null) + LiquibaseConstant.ALL_SUPPORTED_DBMS).toCollection(LinkedHashSet())
    }

  override fun isStrict(): Boolean = false
}
