/*
 * Provides an editable table of update assignments, one RepositoryMethodModel.UpdateValue per row,
 * with attribute, value type and value columns in that order. When the table is empty, it shows a
 * link that calls addNewValue, and each added row immediately opens its attribute cell for
 * editing. The value cell stays locked while a row's value type is Parameter.
 */
package com.intellij.jpb.ui.toolwindow.palette

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.repository.RepositoryMethodModel
import com.intellij.jpa.jpb.model.ui.component.EditableTable
import com.intellij.jpa.jpb.model.ui.swing.JpbAbstractTableModel
import com.intellij.ui.SimpleTextAttributes

open class UpdateValueTable : EditableTable<RepositoryMethodModel.UpdateValue>(true) {
    init {
        emptyText.appendText(
            JpaModelBundle.message("add.update.value.assignment", BaseRepositoryMethodDialog.addRowShortcutText),
            SimpleTextAttributes.LINK_ATTRIBUTES
        ) { addNewValue() }
    }

    /**
     * Other code relies on this column order by index: isCellEditable treats index 2 as the value
     * column.
     */
    override fun createColumnMetaInfo(): List<JpbAbstractTableModel.ColumnMetaInfo<RepositoryMethodModel.UpdateValue, *>> {
        return listOf<JpbAbstractTableModel.ColumnMetaInfo<RepositoryMethodModel.UpdateValue, *>>(
            JpbAbstractTableModel.EditableColumnMetaInfo(
                JpaModelBundle.message("attribute"),
                { it.attributeName },
                { it, newValue -> it.attributeName = newValue },
                String::class.java
            ),
            JpbAbstractTableModel.EditableColumnMetaInfo(
                JpaModelBundle.message("value.type"),
                { it.valueType },
                { it, newValue -> it.valueType = newValue },
                RepositoryMethodModel.ValueType::class.java
            ),
            JpbAbstractTableModel.EditableColumnMetaInfo(
                JpaModelBundle.message("value"),
                { it.value },
                { it, newValue -> it.value = newValue },
                String::class.java
            )
        )

    }

    override fun getCaption(): String = JpaModelBundle.message("update.values")

    override fun newValue(rowIdx: Int): RepositoryMethodModel.UpdateValue {
        return RepositoryMethodModel.UpdateValue()
    }

    override fun addNewValue(): Int {
        val rowIdx = super.addNewValue()
        // Editing starts in the attribute column and the column selection is narrowed to it, so
        // the user can type the attribute name right away.
        editCellAt(rowIdx, 0)
        setColumnSelectionInterval(0, 0)
        return rowIdx
    }

    override fun isCellEditable(row: Int, column: Int): Boolean {
        if (column == 2) {
            // getOrNull yields null for a row index past the end of values, and the base rule then
            // decides.
            val currUpdateValue = values.getOrNull(row)
            // For example, a row whose valueType is Parameter returns false for column 2, while
            // its columns 0 and 1 still follow the base rule.
            if (currUpdateValue != null && currUpdateValue.valueType == RepositoryMethodModel.ValueType.Parameter) {
                return false
            }
        }
        return super.isCellEditable(row, column)
    }
}
