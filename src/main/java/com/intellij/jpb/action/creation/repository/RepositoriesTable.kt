package com.intellij.jpb.action.creation.repository

import com.intellij.jpb.pojo.PojoBean
import com.intellij.ui.table.JBTable
import javax.swing.RowFilter
import javax.swing.table.AbstractTableModel
import javax.swing.table.TableRowSorter

/**
 * The bulk mode table of the repository dialog: one row per entity without a repository, with a
 * check box and the (editable) name of the repository to create.
 */
class RepositoriesTable : JBTable() {
  private val nodes = mutableListOf<EntityRepositoryNode>()
  private val model = Model()
  private val sorter = TableRowSorter(model)

  init {
    setModel(model)
    rowSorter = sorter
    columnModel.getColumn(0).maxWidth = 40
  }

  fun initColumns(entities: List<PojoBean>) {
    nodes.clear()
    entities.forEach { nodes.add(EntityRepositoryNode(it, it.className + "Repository")) }
    model.fireTableDataChanged()
  }

  fun selectItem(entity: PojoBean) {
    nodes.filter { it.entity.fqn == entity.fqn }.forEach { it.isSelected = true }
    model.fireTableDataChanged()
  }

  /** Chosen rows first, then by entity name. */
  fun reorder() {
    nodes.sortWith(compareBy({ !it.isSelected }, { it.entity.className }))
    model.fireTableDataChanged()
  }

  override fun getVisibleRowCount(): Int = minOf(rowCount, 10)

  /** Commits a name still being edited. */
  fun apply() {
    cellEditor?.stopCellEditing()
  }

  fun getSelectedNodes(): List<EntityRepositoryNode> = nodes.filter { it.isSelected }

  /** Shows only the rows whose entity name contains the text (ignoring case). */
  fun searchFilter(filter: String?) {
    sorter.rowFilter = if (filter.isNullOrBlank()) null else object : RowFilter<Model, Int>() {
      override fun include(entry: Entry<out Model, out Int>): Boolean =
        nodes[entry.identifier].entity.className.contains(filter.trim(), ignoreCase = true)
    }
  }

  inner class Model : AbstractTableModel() {
    override fun getRowCount() = nodes.size

    override fun getColumnCount() = 3

    override fun getColumnName(column: Int) = when (column) {
      0 -> ""
      1 -> "Entity"
      else -> "Repository"
    }

    override fun getColumnClass(column: Int): Class<*> = if (column == 0) java.lang.Boolean::class.java else String::class.java

    override fun isCellEditable(row: Int, column: Int) = column != 1

    override fun getValueAt(row: Int, column: Int): Any = when (column) {
      0 -> nodes[row].isSelected
      1 -> nodes[row].entity.className
      else -> nodes[row].repositoryName
    }

    override fun setValueAt(value: Any?, row: Int, column: Int) {
      when (column) {
        0 -> nodes[row].isSelected = value == true
        2 -> nodes[row].repositoryName = value?.toString()?.trim() ?: ""
      }
      fireTableCellUpdated(row, column)
    }
  }
}
