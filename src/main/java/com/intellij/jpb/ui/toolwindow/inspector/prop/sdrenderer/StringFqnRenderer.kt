/*
 * Shows a fully qualified name string by its last segment, so "java.util.UUID" becomes "UUID".
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdrenderer

import com.intellij.jpa.jpb.model.ui.ptable.PTable
import com.intellij.jpa.jpb.model.ui.ptable.PTableCellRenderer
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem

internal class StringFqnRenderer : PTableCellRenderer() {

    override fun customizeCellRenderer(
        table: PTable,
        item: PTableItem<*>,
        selected: Boolean,
        hasFocus: Boolean,
        row: Int,
        column: Int,
    ) {
        // A null or non-string value renders as empty text, and a name without dots is shown
        // whole.
        val fqn = item.cachedValue as? String ?: ""
        this.append(fqn.substringAfterLast("."))
    }
}
