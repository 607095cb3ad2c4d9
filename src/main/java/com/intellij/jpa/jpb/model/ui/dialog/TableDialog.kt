package com.intellij.jpa.jpb.model.ui.dialog

import com.intellij.icons.AllIcons
import com.intellij.jpa.jpb.model.ui.swing.JpbAbstractTableModel
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.ToolbarDecorator
import com.intellij.ui.table.JBTable
import javax.swing.JComponent

/**
 * A dialog that edits a list of rows in a table: the subclass names the columns, makes the value a
 * new row starts with and checks the rows; the add and remove buttons above the table edit the list.
 */
abstract class TableDialog<E : Any>(project: Project, items: MutableList<E>, title: String) : HDialogWrapper(project) {

  val model: JpbAbstractTableModel<E> = object : JpbAbstractTableModel<E>(items) {
    init {
      init()
    }

    override fun createColumnMetaInfo(): List<ColumnMetaInfo<E, *>> = this@TableDialog.createColumnMetaInfo()
  }

  val table: JBTable = JBTable(model)

  /** The rows as edited so far. */
  val resultItems: List<E>
    get() = model.data

  init {
    setTitle(title)
    init()
  }

  abstract fun createColumnMetaInfo(): List<JpbAbstractTableModel.ColumnMetaInfo<E, *>>

  abstract fun newValue(): E

  open fun validateAll(): List<ValidationInfo> = emptyList()

  override fun doValidateAll(): List<ValidationInfo> = validateAll()

  override fun createCenterPanel(): JComponent {
    return ToolbarDecorator.createDecorator(table)
      .addExtraAction(object : AnAction("Add", null, AllIcons.General.Add) {
        override fun actionPerformed(e: AnActionEvent) {
          stopEditing()
          model.addRow(newValue())
          table.selectionModel.setSelectionInterval(model.rowCount - 1, model.rowCount - 1)
        }
      })
      .setRemoveAction {
        stopEditing()
        table.selectedRows.sortedDescending().forEach { model.removeRow(it) }
      }
      .createPanel()
  }

  override fun doOKAction() {
    stopEditing()
    super.doOKAction()
  }

  private fun stopEditing() {
    table.cellEditor?.stopCellEditing()
  }
}
