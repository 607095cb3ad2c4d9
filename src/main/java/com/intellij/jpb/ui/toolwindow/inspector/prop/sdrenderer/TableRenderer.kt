/*
 * Renders an entity's table cell as the table name, adding the database table name in gray
 * parentheses when the two differ. Text is gray when the entity's annotation gives no table name,
 * and nothing is drawn while the project is disposed or in dumb mode.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdrenderer

import com.intellij.jpa.jpb.model.backend.ed.EntityDesignHelper
import com.intellij.jpa.jpb.model.ui.ptable.PTable
import com.intellij.jpa.jpb.model.ui.ptable.PTableCellRenderer
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.TableEntityItem
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.Project
import com.intellij.ui.SimpleTextAttributes

internal class TableRenderer(val project: Project) : PTableCellRenderer() {
    override fun customizeCellRenderer(
        table: PTable,
        item: PTableItem<*>,
        selected: Boolean,
        hasFocus: Boolean,
        row: Int,
        column: Int,
    ) {
        if (!project.isDisposed && !DumbService.isDumb(project)) {
            val tableEntityItem = item as TableEntityItem
            // A null cached value falls back to the name derived from the entity. That name may
            // itself be null, and it is then shown as empty.
            val value = tableEntityItem.cachedValue as String? ?:
                EntityDesignHelper.getTableName(tableEntityItem.model.entity())
            val tableName = tableEntityItem.tableName
            val annotationTableName = tableEntityItem.annotationName
            // Gray depends on the annotation name here, not on the cached value as in the column
            // renderer.
            val isGrayed = annotationTableName.isNullOrEmpty()
            // For example, value "ORDERS" and tableName "orders" give "ORDERS (prefix orders)",
            // while equal names show just the table name.
            if (value != tableName) {
                append(value ?: "", if (isGrayed) SimpleTextAttributes.GRAYED_ATTRIBUTES else SimpleTextAttributes.REGULAR_ATTRIBUTES)
                this.append(" (" + JpaBuddyBundle.message("ColumnRenderer.inDb.prefix") + " ", SimpleTextAttributes.GRAYED_ATTRIBUTES)
                this.append(tableName ?: "", SimpleTextAttributes.GRAYED_ATTRIBUTES)
            } else {
                append(tableName, if (isGrayed) SimpleTextAttributes.GRAYED_ATTRIBUTES else SimpleTextAttributes.REGULAR_ATTRIBUTES)
            }

            if (value != tableName) {
                this.append(")", SimpleTextAttributes.GRAYED_ATTRIBUTES)
            }
        }
    }

}
