/*
 * Extension functions that move, insert and remove StudioTable rows through the table's model,
 * keeping the selection on the affected row.
 */
package com.intellij.jpb.util.swing

import com.intellij.jpa.jpb.model.ui.swing.JpbAbstractTableModel
import com.intellij.jpa.jpb.model.ui.swing.StudioTable
import com.intellij.ui.TableUtil

fun <Model : JpbAbstractTableModel<Value>, Value> StudioTable<Model, Value>.moveItemUp() {
    val selected = selectedRowValue ?: return
    if (model.isFirst(selected)) return
    val index = model.indexOf(selected)
    model.removeRow(index)
    model.addRowAt(index - 1, selected)
    setRowSelectionInterval(index - 1, index - 1)
}

fun <Model : JpbAbstractTableModel<Value>, Value> StudioTable<Model, Value>.moveItemDown() {
    val selected = selectedRowValue ?: return
    if (model.isLast(selected)) return
    val index = model.indexOf(selected)
    model.removeRow(index)
    // After the removal, later rows shift up, so index + 1 lands after the former next row: [a, b,
    // c] with b at 1 becomes [a, c], then [a, c, b].
    model.addRowAt(index + 1, selected)
    setRowSelectionInterval(index + 1, index + 1)
}

fun <Model : JpbAbstractTableModel<Value>, Value> StudioTable<Model, Value>.addItem(newItem: Value) {
    val selectedRow = selectedRow
    if (selectedRow >= 0) {
        model.addRow(selectedRow + 1, newItem!!)
        TableUtil.selectRows(this, intArrayOf(selectedRow + 1))
    } else {
        // With no selection, selectedRow is -1, so the item is appended and the last row is
        // selected.
        model.addRow(newItem!!)
        TableUtil.selectRows(this, intArrayOf(model.getData().size - 1))
    }
}

fun <Model : JpbAbstractTableModel<Value>, Value> StudioTable<Model, Value>.removeItem() {
    // The row is read before clearSelection resets it. The editor is dropped first so it does not
    // keep editing a removed row.
    val selectedRow = selectedRow
    removeEditor()
    clearSelection()
    model.removeRow(selectedRow)
}
