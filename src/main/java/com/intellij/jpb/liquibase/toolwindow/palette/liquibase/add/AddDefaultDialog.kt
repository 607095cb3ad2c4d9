/*
 * Adds default value and data type fields to the table-and-column form and requires only the
 * default value. On commit it writes one addDefaultValue tag into the given change set.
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
 * Writes an addDefaultValue change: the table, the column, its default value and (optionally) its data type.
 */
open class AddDefaultDialog(project: Project, dbChangeLog: DatabaseChangeLog) : HasTableAndColumnDialog(project, dbChangeLog) {
    override val tagName = "addDefaultValue"
    val defaultValueField = JBTextField()
    val columnDataTypeField = JBTextField()

    override fun initFormBuilder(formBuilder: FormBuilder) {
        super.initFormBuilder(formBuilder)
        formBuilder
            .addLabeledComponent(LiquibaseResourceBundle.messageWithColon("default.value"), defaultValueField)
            .addLabeledComponent(LiquibaseResourceBundle.messageWithColon("column.data.type"), columnDataTypeField)
    }

    /**
     * The data type stays optional; the parent's results are kept and the nulls dropped.
     */
    override fun doValidateAll(): List<ValidationInfo> =
        (super.doValidateAll() + validateRequiredField(defaultValueField, LiquibaseResourceBundle.message("default.value"))).filterNotNull()

    override fun commitWithChangeSetNN(changeSet: ChangeSet) {
        // Only defaultValue is left untrimmed, so " 0 " is written with its spaces. A value of
        // only spaces still fails validation, because validateRequiredField checks for blank text.
        val attributes = mutableMapOf(
            "tableName" to tableField.text.trim(),
            "columnName" to columnField.text.trim(),
            "defaultValue" to defaultValueField.text,
            "columnDataType" to columnDataTypeField.text.trim()
        )
        // Runs before addSubTag, so anything it adds to the map is written with the tag.
        addSchemaAttribute(tableField, attributes)
        addSubTag(changeSet, tagName, attributes, true)
    }

    override fun getLiquibaseHelp(): String = "add-default-value"
}
