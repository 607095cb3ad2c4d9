/*
 * Collects a table, a column and a remarks text and writes them as a setColumnRemarks element into
 * a change set. The base dialog provides the table and column fields, and initFormBuilder adds the
 * remarks box, which must exist before doValidateAll or commit read it. getTagAttributes turns the
 * trimmed texts into attributes and hands the map to addSchemaAttribute with tableField.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase

import com.intellij.liquibase.common.dom.ChangeSet
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.components.JBTextField
import com.intellij.util.ui.FormBuilder

open class SetColumnRemarksDialog(
    project: Project,
    dbChangeLog: DatabaseChangeLog,
) : HasTableAndColumnDialog(project, dbChangeLog) {

    override val tagName: String = "setColumnRemarks"

    lateinit var remarksField: JBTextField

    override fun initFormBuilder(formBuilder: FormBuilder) {
        super.initFormBuilder(formBuilder)
        remarksField = JBTextField()

        formBuilder
            .addLabeledComponent(LiquibaseResourceBundle.messageWithColon("remarks"), remarksField)
    }

    override fun commitWithChangeSetNN(changeSet: ChangeSet) {
        // Unlike the merge dialog, this call passes no fourth argument.
        addSubTag(changeSet, "setColumnRemarks", getTagAttributes())
    }

    private fun getTagAttributes(): Map<String, String?> {
        val attributes = mutableMapOf<String, String?>(
            "tableName" to tableField.text.trim(),
            "columnName" to columnField.text.trim(),
            "remarks" to remarksField.text.trim()
        )
        addSchemaAttribute(tableField, attributes)

        return attributes
    }

    override fun doValidateAll(): List<ValidationInfo> {
        return mutableListOf<ValidationInfo?>(*super.doValidateAll().toTypedArray()).apply {
            // Remarks are required on top of the base checks; a passing check yields null, which
            // filterNotNull removes.
            add(validateRequiredField(remarksField, LiquibaseResourceBundle.message("remarks")))
        }.filterNotNull()
    }
}
