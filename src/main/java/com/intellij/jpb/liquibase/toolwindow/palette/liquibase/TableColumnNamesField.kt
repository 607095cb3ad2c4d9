/*
 * Edits a comma-separated list of column names for the table a subclass names through
 * getTableName, using a completion text field with a browse button. The button looks up an entity
 * mapped to that table and the table's join or collection column names, then opens a chooser and
 * writes the picked columns back joined by ", ".
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase

import com.intellij.icons.AllIcons
import com.intellij.jpa.jpb.model.core.util.nonBlocking
import com.intellij.jpa.jpb.model.backend.ed.indexing.EntitySearch
import com.intellij.jpa.jpb.model.service.JpabGeneratorManager
import com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor.ChooseTableColumnsEditor
import com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor.STextFieldWithCompletion
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComponentWithBrowseButton
import com.intellij.ui.TextAccessor
import java.awt.event.ActionEvent
import java.awt.event.ActionListener

abstract class TableColumnNamesField(val project: Project):
    ComponentWithBrowseButton<STextFieldWithCompletion>(
        STextFieldWithCompletion(project,
            LiquibaseColumnNamesCompletionProvider(project), false), null), TextAccessor {
    val field: STextFieldWithCompletion = childComponent

    init {
        addActionListener(ChooseTableColumnAction())
        setButtonIcon(AllIcons.General.Ellipsis)
    }

    abstract fun getTableName(): String

    val selectedValuesList: List<String>
        get() =
            this.field.text.split(',').map { it.trim() }.filter { it.isNotBlank() }

    override fun setText(text: String?) {
        field.text = text
    }

    override fun getText(): String = field.text

    inner class ChooseTableColumnAction: ActionListener {
        override fun actionPerformed(e: ActionEvent?) {
            val tableName = getTableName()
            // Each lookup is wrapped in nonBlocking, but executeSynchronously makes the listener
            // wait for its result before going on.
            val entityClass = nonBlocking {
                EntitySearch.getInstance(project).findByTableName(tableName, EntitySearch.SearchScope.ALL)
            }.executeSynchronously()
            val columns =
                nonBlocking {
                    JpabGeneratorManager.getInstance(project).getJoinOrCollectionTableColumnNames(tableName)
                }.executeSynchronously()
            // With neither an entity nor any columns there is nothing to choose from, so no
            // chooser opens.
            if (columns.isEmpty() && entityClass == null) return
            ChooseTableColumnsEditor(project, entityClass, field.text, columns).apply {
                if (showAndGet()) {
                    // Only an OK close rewrites the field. Cancel leaves the typed text as it was.
                    field.text = selectedColumns.joinToString(", ")
                }
            }
        }
    }
}
