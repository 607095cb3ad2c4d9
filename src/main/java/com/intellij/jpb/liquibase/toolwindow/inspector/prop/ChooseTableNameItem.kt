/*
 * Inspector property item that lists every table name known to the reference manager and resolves
 * a chosen name to the element that owns that table.
 */
package com.intellij.jpb.liquibase.toolwindow.inspector.prop

import com.intellij.jpb.liquibase.toolwindow.inspector.item.LiquibaseXmlTagInspectorModel
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.ReferenceOptionsTableItem
import com.intellij.psi.PsiElement

class ChooseTableNameItem(
  model: LiquibaseXmlTagInspectorModel,
  attrName: String,
) : LiquibaseAttributeValueItem(model, attrName), ReferenceOptionsTableItem {

  override fun getOptions(): LinkedHashSet<String> = getTableNames()

  private fun getTableNames(): LinkedHashSet<String> {
    // The options follow the iteration order of the allTables keys.
    return referenceManager.allTables.keys.toCollection(LinkedHashSet())
  }

  override fun isStrict(): Boolean = false

  override fun resolve(value: String): PsiElement? {
    return (referenceManager.findTableOwnerElementByTableName(value))
  }
}
