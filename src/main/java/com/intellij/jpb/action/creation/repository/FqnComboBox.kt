/*
 * A combo box of fully qualified names that shows each entry as its simple name followed by its
 * package in gray, and uses speed search instead of first-letter selection.
 */
package com.intellij.jpb.action.creation.repository

import com.intellij.psi.util.ClassUtil
import com.intellij.ui.ColoredListCellRenderer
import com.intellij.ui.ComboboxSpeedSearch
import com.intellij.ui.SimpleTextAttributes
import javax.swing.JComboBox
import javax.swing.JList

class FqnComboBox : JComboBox<String>() {
    init {
        renderer = RepositoryRender()

        // typed keys go to speed search instead of selecting items by first letter
        setKeySelectionManager { _, _ -> -1 }
        ComboboxSpeedSearch.installOn(this)
    }

    /**
     * Replaces every entry and then clears the selection, so no name is picked until the user
     * chooses one.
     */
    fun setItems(fqns: Collection<String?>) {
        removeAllItems()
        fqns.forEach { addItem(it) }
        selectedItem = null
    }

    class RepositoryRender : ColoredListCellRenderer<String>() {
        override fun customizeCellRenderer(
            list: JList<out String>,
            value: String?,
            index: Int,
            selected: Boolean,
            hasFocus: Boolean
        ) {
            // A null entry renders as an empty cell because nothing is appended.
            value ?: return
            // For example, a.b.Foo renders as Foo followed by a gray a.b.
            append(ClassUtil.extractClassName(value))
            append(" " + ClassUtil.extractPackageName(value), SimpleTextAttributes.GRAY_ATTRIBUTES)
        }
    }
}
