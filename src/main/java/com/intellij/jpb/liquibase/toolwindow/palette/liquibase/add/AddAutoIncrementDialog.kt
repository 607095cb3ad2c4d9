/*
 * Adds data type, start value and increment fields to the table-and-column form and requires the
 * data type. On commit it writes one addAutoIncrement tag with all five values into the given
 * change set.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.add

import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.HasTableAndColumnDialog
import com.intellij.liquibase.common.dom.ChangeSet
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.components.JBTextField
import com.intellij.util.ui.FormBuilder

/**
 * Writes an addAutoIncrement change: the table, the column, its data type and optionally the start and step.
 */
open class AddAutoIncrementDialog(project: Project, dbChangeLog: DatabaseChangeLog) : HasTableAndColumnDialog(project, dbChangeLog) {
    override val tagName = "addAutoIncrement"
    val columnDataTypeField = JBTextField()
    val startWithField = JBTextField()
    val incrementByField = JBTextField()

    override fun initFormBuilder(formBuilder: FormBuilder) {
        super.initFormBuilder(formBuilder)
        formBuilder
            .addLabeledComponent(LiquibaseResourceBundle.messageWithColon("column.data.type"), columnDataTypeField)
            .addLabeledComponent(LiquibaseResourceBundle.messageWithColon("start.value"), startWithField)
            .addLabeledComponent(LiquibaseResourceBundle.messageWithColon("increment.by"), incrementByField)
    }

    /**
     * validateRequiredField yields null for a filled field, so filterNotNull drops it; the start
     * value and the increment are never checked, so any text passes.
     */
    override fun doValidateAll(): List<ValidationInfo> =
        (super.doValidateAll() + validateRequiredField(columnDataTypeField, LiquibaseResourceBundle.message("column.data.type"))).filterNotNull()

    override fun commitWithChangeSetNN(changeSet: ChangeSet) {
        // Every value is trimmed; blank start or increment fields still enter the map, as empty
        // strings.
        val attributes = mutableMapOf(
            "tableName" to tableField.text.trim(),
            "columnName" to columnField.text.trim(),
            "columnDataType" to columnDataTypeField.text.trim(),
            "startWith" to startWithField.text.trim(),
            "incrementBy" to incrementByField.text.trim()
        )
        // Runs before addSubTag, so whatever it puts into the mutable map is written with the tag.
        addSchemaAttribute(tableField, attributes)
        addSubTag(changeSet, tagName, attributes, true)
    }

    override fun getLiquibaseHelp(): String = "add-auto-increment"
}
