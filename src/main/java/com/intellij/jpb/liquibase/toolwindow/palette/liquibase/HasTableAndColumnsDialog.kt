/*
 * Adds a column picker to the table-name dialog, so a change can target specific columns of one
 * table. The parent builds the table field first, and the column field is created after it because
 * its completion reads that table field. The constructor passes true to the parent, so every edit
 * of the table text calls tableDocumentChanged. Here that call gives the column completion
 * provider a tag naming the current table. Validation requires at least the columns field, and the
 * preconditions check each chosen column.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase

import com.intellij.jpa.jpb.model.core.util.XmlBuilder
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.psi.XmlElementFactory
import com.intellij.util.ui.FormBuilder

open class HasTableAndColumnsDialog(
    project: Project,
    dbChangeLog: DatabaseChangeLog
): HasTableDialog(project, dbChangeLog, true) {

    /**
     * Assigned only in initFormBuilder, so it must not be read before the form is built.
     */
    protected lateinit var columnsField: TableColumnNamesField

    override fun initFormBuilder(formBuilder: FormBuilder) {
        super.initFormBuilder(formBuilder)

        addFormComponentBeforeColumnsField(formBuilder)

        // The anonymous override reads tableField each time it is asked, so the field always sees
        // the table name as currently typed, trimmed.
        columnsField = object : TableColumnNamesField(project) {
            override fun getTableName(): String {
                return tableField.text.trim()
            }
        }
        formBuilder.addLabeledComponent(LiquibaseResourceBundle.messageWithColon("columns"), columnsField).addTooltip(columnsTooltip)
    }

    /**
     * Empty hook that lets subclasses insert their own rows between the table field and the
     * columns field.
     */
    open fun addFormComponentBeforeColumnsField(formBuilder: FormBuilder) {

    }

    open val columnsTooltip: String
        get() = LiquibaseResourceBundle.message("columns.field.tooltip")

    override fun doValidateAll(): List<ValidationInfo> {
        val result = super.doValidateAll().toMutableList<ValidationInfo?>()

        result.add(validateRequiredField(columnsField, LiquibaseResourceBundle.message("columns")))

        return result.filterNotNull()
    }

    override fun createPreconditions(): XmlBuilder {
        return XmlBuilder.tag("preConditions") {
            // Emits one columnExists per selected column, so an empty selection yields a
            // preConditions tag with no children.
            for (columnName in columnsField.selectedValuesList) {
                subTag("columnExists", "tableName" to tableField.text, "columnName" to columnName)
            }
        }
    }

    /**
     * Replaces the parent version without calling it, so the entity lookup and
     * tableDocumentChanged(entity) are skipped for this dialog.
     */
    override fun tableDocumentChanged() {
        val provider = columnsField.field.provider
        if (provider is LiquibaseColumnNamesCompletionProvider) {
            // Builds a detached addColumn tag carrying the typed table name, so the provider has a
            // tag context and the attribute name columnName to complete against.
            val tag = XmlElementFactory.getInstance(project).createTagFromText("<addColumn tableName=\"${tableField.text.trim()}\"/>")
            provider.xmlTag = tag
            provider.attrName = "columnName"
        }
    }
}
