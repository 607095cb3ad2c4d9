/*
 * Inspector property item that offers the column names of the table the edited Liquibase tag
 * relates to. The table name is read again from the tag on every call, so the options and
 * resolution follow edits to the table attribute. When no table name is found, the options are
 * empty and resolve returns null.
 */
package com.intellij.jpb.liquibase.toolwindow.inspector.prop

import com.intellij.jpb.liquibase.toolwindow.inspector.item.LiquibaseXmlTagInspectorModel
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.ReferenceOptionsTableItem
import com.intellij.liquibase.reference.LiqubaseReferenceManager
import com.intellij.psi.PsiElement

class ChooseTableColumnNameItem(
  model: LiquibaseXmlTagInspectorModel,
  attrName: String,
) : LiquibaseAttributeValueItem(model, attrName), ReferenceOptionsTableItem {

  override fun getOptions(): LinkedHashSet<String> = getTableNames()

  private fun getTableNames(): LinkedHashSet<String> {
    val tableNameAttr = getTableName() ?: return linkedSetOf()
    // Columns with a null name are dropped, and LinkedHashSet keeps the manager's order while
    // removing duplicates.
    return referenceManager.getTableAttributes(tableNameAttr).mapNotNullTo(LinkedHashSet()) { it.column }
  }

  override fun isStrict(): Boolean = false

  override fun resolve(value: String): PsiElement? {
    val tableNameAttr = getTableName() ?: return null
    return (referenceManager.findAttributeMember(tableNameAttr, value) as PsiElement?)
  }

  private fun getTableName(): String? {
    val tag = model.tag
    return LiqubaseReferenceManager.getInstance(project).findTableNameRelevanceColumnTag(tag, attrName)
  }
}
