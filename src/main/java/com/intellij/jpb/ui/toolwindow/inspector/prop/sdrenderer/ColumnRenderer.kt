/*
 * Renders a column attribute cell as the entity-side column name, followed in gray by the database
 * column name in parentheses when the two differ. Nothing is drawn while the project is disposed
 * or in dumb mode.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdrenderer

import com.intellij.jpa.jpb.model.ui.ptable.PTable
import com.intellij.jpa.jpb.model.ui.ptable.PTableCellRenderer
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.inspector.prop.attr.ColumnAttributeItem
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.Project
import com.intellij.ui.SimpleTextAttributes

internal class ColumnRenderer(val project: Project) : PTableCellRenderer() {
    override fun customizeCellRenderer(
        table: PTable,
        item: PTableItem<*>,
        selected: Boolean,
        hasFocus: Boolean,
        row: Int,
        column: Int,
    ) {
        // A missing or non-string value becomes empty, which then falls back to the column from
        // the item's model; the item must be a ColumnAttributeItem, or the casts throw.
        val valueAsAstro = (item.cachedValue as? String) ?: ""
        val value = valueAsAstro.ifEmpty { (item as ColumnAttributeItem).model.attr().column }
        if (!project.isDisposed && !DumbService.isDumb(project)) {
            val tableName = (item as ColumnAttributeItem).columnName
            if (value != tableName) {
                // Regular text only when the item's own cached value is non-empty, so a fallback
                // name shows gray; for example, an empty value, model column "first_name" and
                // columnName "FIRST_NAME" give "first_name (prefix FIRST_NAME)" all in gray.
                this.append(value, if ((item as ColumnAttributeItem).cachedValue?.isNotEmpty() == true) SimpleTextAttributes.REGULAR_ATTRIBUTES else SimpleTextAttributes.GRAYED_ATTRIBUTES)
                this.append(" (" + JpaBuddyBundle.message("ColumnRenderer.inDb.prefix") + " ", SimpleTextAttributes.GRAYED_ATTRIBUTES)
                this.append(tableName, SimpleTextAttributes.GRAYED_ATTRIBUTES)
            } else {
                val isGrayed = (item as ColumnAttributeItem).cachedValue?.isNotEmpty() != true
                this.append(tableName, if (isGrayed) SimpleTextAttributes.GRAYED_ATTRIBUTES else SimpleTextAttributes.REGULAR_ATTRIBUTES)
            }

            // Closes the parenthesis opened in the first branch, under the same condition.
            if (value != tableName) {
                this.append(")", SimpleTextAttributes.GRAYED_ATTRIBUTES)
            }
        }
    }
}
