/*
 * Base dialog for changes that target one column of a table. It adds an auto-completing column
 * field below the inherited table fields and refreshes its suggestions whenever the table input
 * changes. It requires the column to be filled in and builds a precondition that the column
 * already exists.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase

import com.intellij.jpa.jpb.model.core.util.XmlBuilder
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.service.JpabGeneratorManager
import com.intellij.jpa.jpb.model.ui.component.TextFieldWithAutoCompletionWithPopupButton
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.openapi.util.NlsContexts
import com.intellij.ui.TextAccessor
import com.intellij.util.ui.FormBuilder

open class HasTableAndColumnDialog(project: Project, dbChangeLog: DatabaseChangeLog) : HasTableDialog(project, dbChangeLog, true) {

    lateinit var columnField: TextFieldWithAutoCompletionWithPopupButton
    /**
     * Current completion suggestions. The list is empty at first and is replaced on every table
     * change.
     */
    lateinit var columnsNames: List<String>

    override fun initFormBuilder(formBuilder: FormBuilder) {
        super.initFormBuilder(formBuilder)
        columnsNames = ArrayList()
        columnField = TextFieldWithAutoCompletionWithPopupButton(project)
        formBuilder.addLabeledComponent(getNameColumnField(), columnField)
    }

    @NlsContexts.Label
    open fun getNameColumnField(): String = LiquibaseResourceBundle.messageWithColon("column")

    override fun tableDocumentChanged(entity: Entity?) {
        // With an entity, it takes the column names of its table attributes and skips attributes
        // without a column. Without one, it looks up join or collection table columns by the
        // untrimmed field text, and the !! throws if that lookup returns null.
        columnsNames = if (entity != null) {
            JpabGeneratorManager.getInstance(project).getTableAttributes(entity, null)
                    .mapNotNull { it.column }
        } else JpabGeneratorManager.getInstance(project).getJoinOrCollectionTableColumnNames(tableField.text)!!

        columnField.setAutoCompletionItems(columnsNames)
    }

    override fun doValidateAll(): List<ValidationInfo> {
        // Copies the inherited results and appends the column check. A null result means the field
        // is valid and is dropped by filterNotNull.
        return mutableListOf<ValidationInfo?>(*super.doValidateAll().toTypedArray()).also {
            it.add(validateRequiredField(columnField.field as TextAccessor, LiquibaseResourceBundle.message("column")))
        }.filterNotNull()
    }

    /**
     * Unlike table creation, the column must already exist for the change to run.
     */
    override fun createPreconditions(): XmlBuilder {
        return XmlBuilder.tag("preConditions") {
            subTag(
                    "columnExists",
                    "schemaName" to tableField.getSchemaName(),
                    "tableName" to tableField.text.trim(),
                    "columnName" to columnField.text.trim()
            )
        }
    }
}
