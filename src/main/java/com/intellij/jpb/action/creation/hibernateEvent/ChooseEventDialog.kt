package com.intellij.jpb.action.creation.hibernateEvent

import com.intellij.jpa.jpb.model.ui.component.EventField
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.ui.components.JBList
import com.intellij.ui.components.JBScrollPane
import javax.swing.JComponent
import javax.swing.ListSelectionModel

/**
 * Chooses among the field's variants (several when the field is multi-select), starting from [selected];
 * OK writes the choice back into the field.
 */
class ChooseEventDialog<T>(
  private val field: EventField<T>,
  project: Project,
  selected: List<T>,
) : DialogWrapper(project, true) {

  val list = JBList(field.choices)

  init {
    title = field.getTitleText()
    list.cellRenderer = field.getRenderer()
    list.selectionMode = if (field.multiselect) ListSelectionModel.MULTIPLE_INTERVAL_SELECTION else ListSelectionModel.SINGLE_SELECTION
    list.selectedIndices = selected.map { field.choices.indexOf(it) }.filter { it >= 0 }.toIntArray()
    init()
  }

  override fun createCenterPanel(): JComponent = JBScrollPane(list)

  override fun doOKAction() {
    field.select(list.selectedValuesList)
    super.doOKAction()
  }
}
