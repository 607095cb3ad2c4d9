/*
 * Collects a table and a remarks text and writes them as a setTableRemarks element into a change
 * set, building on the table field from HasTableDialog. initFormBuilder adds the remarks box, and
 * doValidateAll makes it required. commitWithChangeSetNN sends the trimmed tableName and remarks
 * once the map has been handed to addSchemaAttribute.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase

import com.intellij.liquibase.common.dom.ChangeSet
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.components.JBTextField
import com.intellij.util.ui.FormBuilder

open class SetTableRemarksDialog(
    project: Project,
    dbChangeLog: DatabaseChangeLog,
) : HasTableDialog(project, dbChangeLog) {

    override val tagName: String = "setTableRemarks"

    lateinit var remarksField: JBTextField

    override fun initFormBuilder(formBuilder: FormBuilder) {
        super.initFormBuilder(formBuilder)
        remarksField = JBTextField()

        formBuilder
            .addLabeledComponent(LiquibaseResourceBundle.messageWithColon("remarks"), remarksField)
    }

    override fun commitWithChangeSetNN(changeSet: ChangeSet) {
        addSubTag(changeSet, "setTableRemarks", getTagAttributes())
    }

    private fun getTagAttributes(): Map<String, String?> {
        val attributes = mutableMapOf<String, String?>(
            "tableName" to tableField.text.trim(),
            "remarks" to remarksField.text.trim()
        )
        addSchemaAttribute(tableField, attributes)

        return attributes
    }

    override fun doValidateAll(): List<ValidationInfo> {
        return mutableListOf<ValidationInfo?>(*super.doValidateAll().toTypedArray()).apply {
            add(validateRequiredField(remarksField, LiquibaseResourceBundle.message("remarks")))
        }.filterNotNull()
    }
}
