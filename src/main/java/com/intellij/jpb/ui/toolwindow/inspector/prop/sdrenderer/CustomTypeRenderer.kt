/*
 * Shows a custom type cell as the simple name of the model's type class, so "a.b.MoneyType"
 * becomes "MoneyType".
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdrenderer

import com.intellij.jpa.jpb.model.backend.ed.indexing.CustomTypeModel
import com.intellij.jpa.jpb.model.ui.ptable.PTable
import com.intellij.jpa.jpb.model.ui.ptable.PTableCellRenderer
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem

internal class CustomTypeRenderer : PTableCellRenderer() {
    override fun customizeCellRenderer(
        table: PTable,
        item: PTableItem<*>,
        selected: Boolean,
        hasFocus: Boolean,
        row: Int,
        column: Int,
    ) {
        // A null value, or a missing class or qualified name, returns with nothing appended.
        val value = item.cachedValue as CustomTypeModel? ?: return
        append(value.typeClass?.qualifiedName?.substringAfterLast(".") ?: return)
    }
}
