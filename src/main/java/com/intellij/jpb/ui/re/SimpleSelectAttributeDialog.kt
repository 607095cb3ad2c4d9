/*
 * Lets the user tick a subset of attributes in a searchable checkbox list, and subclasses supply
 * each attribute's label. columnList is only assigned in createCenterPanel, so
 * getSelectedAttributes and getPreferredFocusedComponent must not run before the panel is built,
 * or the lateinit access throws.
 */
package com.intellij.jpb.ui.re

import com.intellij.jpa.jpb.model.ui.dialog.HDialogWrapper
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsContexts
import com.intellij.ui.CheckBoxList
import com.intellij.ui.ListSpeedSearch
import com.intellij.ui.ScrollPaneFactory
import javax.swing.JComponent

abstract class SimpleSelectAttributeDialog<T>(project: Project, allAttributes: Collection<T>,
  selectedIdAttributes: Collection<T>, @NlsContexts.DialogTitle dialogTitle: String)
  : HDialogWrapper(project) {
  private val allAttributes: Collection<T>
  private val selectedIdAttributes: Collection<T>
  private lateinit var columnList: CheckBoxList<T>

  /**
   * The fields are assigned before init() so that building the panel can read them.
   */
  init {
    this.allAttributes = allAttributes
    this.selectedIdAttributes = selectedIdAttributes
    title = dialogTitle
    init()
  }

  fun getSelectedAttributes(): List<T> {
    // Walks every list index, keeps the ticked ones and skips null items; with items A, B, C and
    // only B ticked, the result is [B].
    return (0 until columnList.getItemsCount())
      .filter { columnList.isItemSelected(it) }
      .mapNotNull { columnList.getItemAt(it) }
  }

  override fun createCenterPanel(): JComponent {
    columnList = CheckBoxList()
    // Typing filters on the checkbox text, which is the getAttributeName label.
    ListSpeedSearch.installOn(columnList) { checkBox -> checkBox.getText() }
    allAttributes.forEach { attr ->
      columnList.addItem(attr, getAttributeName(attr), selectedIdAttributes.contains(attr))
    }
    return ScrollPaneFactory.createScrollPane(columnList)
  }

  @NlsContexts.Checkbox
  abstract fun getAttributeName(attribute: T): String

  override fun getPreferredFocusedComponent(): JComponent {
    return columnList
  }
}
