/*
 * Edits a sequence name attribute with a non-strict dropdown of the sequence names the reference
 * manager reports, and resolves a chosen name to its PSI element.
 */
package com.intellij.jpb.liquibase.toolwindow.inspector.prop

import com.intellij.jpb.liquibase.toolwindow.inspector.item.LiquibaseXmlTagInspectorModel
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.ReferenceOptionsTableItem
import com.intellij.psi.PsiElement

internal class LiquibaseSequenceNameItem(
  model: LiquibaseXmlTagInspectorModel,
  attrName: String,
) : LiquibaseAttributeValueItem(model, attrName), ReferenceOptionsTableItem {

  /**
   * Unlike the sibling option items, no empty null choice is added here.
   */
  override fun getOptions(): LinkedHashSet<String?> = allSequenceNames

  private val allSequenceNames: LinkedHashSet<String?>
    get() {
      return referenceManager.getSequenceNames().toCollection(LinkedHashSet())
    }

  /**
   * Returns whatever the reference manager finds for the name, possibly null.
   */
  override fun resolve(value: String): PsiElement? {
    return referenceManager.findSequenceBySequenceName(value)
  }

  override fun isStrict(): Boolean = false
}
