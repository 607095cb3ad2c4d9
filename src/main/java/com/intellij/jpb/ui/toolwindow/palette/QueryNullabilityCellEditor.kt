/*
 * Table cell editor that shows a combo box of nullability choices for the given language. It
 * rebuilds the combo model from BasicRepositoryAttribute.Nullability each time editing starts,
 * then preselects the cell's current value.
 */
package com.intellij.jpb.ui.toolwindow.palette

import com.intellij.jpa.jpb.model.repository.BasicRepositoryAttribute
import com.intellij.lang.Language
import com.intellij.ui.CollectionComboBoxModel
import com.intellij.util.ui.table.ComboBoxTableCellEditor
import java.awt.Component
import javax.swing.JComboBox
import javax.swing.JTable

class QueryNullabilityCellEditor(
    private val language: Language?
) : ComboBoxTableCellEditor() {

    override fun getTableCellEditorComponent(
        table: JTable?,
        value: Any?,
        isSelected: Boolean,
        row: Int,
        column: Int
    ): Component {
        val component = getComponent()
        // The model is replaced only when the editor component is a combo box; otherwise the
        // component is returned as it is.
        if (component is JComboBox<*>) {
            // The choices depend on the language passed to the constructor, which may be null.
            val items = BasicRepositoryAttribute.Nullability.getItems(language)
            (component as JComboBox<Any>).model = CollectionComboBoxModel(items)
            component.selectedItem = value
        }
        return component!!
    }
}
