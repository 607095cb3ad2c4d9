/*
 * Collects a table, two source columns, a result column name and type, and a join string, then
 * writes them as a mergeColumns element into a change set. The base dialog supplies the table and
 * first column fields. initFormBuilder appends the other four inputs, tableDocumentChanged keeps
 * column completions in step with the table, and doValidateAll adds required and distinct-name
 * checks. The lateinit fields are set only in initFormBuilder, so it must run before any other
 * method touches them.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase

import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.ui.component.TextFieldWithAutoCompletionWithPopupButton
import com.intellij.jpa.jpb.model.util.JpaUiUtil
import com.intellij.liquibase.common.LiquibaseDataTypeManager
import com.intellij.liquibase.common.dom.ChangeSet
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.components.JBTextField
import com.intellij.util.ui.FormBuilder

open class MergeColumnsDialog(
    project: Project,
    dbChangeLog: DatabaseChangeLog,
) : HasTableAndColumnDialog(project, dbChangeLog) {

    override val tagName: String = "mergeColumns"

    lateinit var secondColumnField: TextFieldWithAutoCompletionWithPopupButton
    lateinit var finalColumnField: TextFieldWithAutoCompletionWithPopupButton
    lateinit var finalColumnTypeField: TextFieldWithAutoCompletionWithPopupButton
    /**
     * Read on commit but never checked as required, so an empty box yields an empty joinString
     * attribute.
     */
    lateinit var joinString: JBTextField

    override fun tableDocumentChanged(entity: Entity?) {
        super.tableDocumentChanged(entity)

        // columnsNames is read only after the base handler has run, and one list feeds both
        // completions.
        secondColumnField.autoCompletionItems = columnsNames
        finalColumnField.autoCompletionItems = columnsNames
    }

    override fun initFormBuilder(formBuilder: FormBuilder) {
        super.initFormBuilder(formBuilder)
        secondColumnField = TextFieldWithAutoCompletionWithPopupButton(project)
        finalColumnField = TextFieldWithAutoCompletionWithPopupButton(project)
        finalColumnTypeField = TextFieldWithAutoCompletionWithPopupButton(project)
        joinString = JBTextField()

        val manager = LiquibaseDataTypeManager.getInstance(project)
        val dbTypes = manager.getAllDbTargetTypes(null)
        // Type completions come from the data type manager, not from the table, so they are filled
        // once here and sorted.
        finalColumnTypeField.autoCompletionItems = dbTypes.sorted()

        formBuilder
            .addLabeledComponent(LiquibaseResourceBundle.messageWithColon("second.column.name"), secondColumnField)
            .addLabeledComponent(LiquibaseResourceBundle.messageWithColon("final.column.name"), finalColumnField)
            .addLabeledComponent(LiquibaseResourceBundle.messageWithColon("final.column.type"), finalColumnTypeField)
            .addLabeledComponent(LiquibaseResourceBundle.messageWithColon("join.string"), joinString)
    }

    /**
     * Relabels the base class's column field as the first of the two merged columns.
     */
    override fun getNameColumnField(): String = LiquibaseResourceBundle.messageWithColon("first.column.name")

    override fun commitWithChangeSetNN(changeSet: ChangeSet) {
        addSubTag(changeSet, "mergeColumns", getTagAttributes(), true)
    }

    private fun getTagAttributes(): Map<String, String?> {
        // Values are trimmed, so " id " is stored as "id"; the map is then handed to
        // addSchemaAttribute together with tableField.
        val attributes = mutableMapOf<String, String?>(
            "tableName" to tableField.text.trim(),
            "column1Name" to columnField.text.trim(),
            "column2Name" to secondColumnField.text.trim(),
            "finalColumnName" to finalColumnField.text.trim(),
            "finalColumnType" to finalColumnTypeField.text.trim(),
            "joinString" to joinString.text.trim()
        )
        addSchemaAttribute(tableField, attributes)

        return attributes
    }

    override fun doValidateAll(): List<ValidationInfo> {
        // Each required-field check adds null when it passes; filterNotNull drops those.
        return mutableListOf<ValidationInfo?>(*super.doValidateAll().toTypedArray()).apply {
            add(validateRequiredField(columnField.field, LiquibaseResourceBundle.message("first.column.name")))
            add(validateRequiredField(secondColumnField.field, LiquibaseResourceBundle.message("second.column.name")))
            add(validateRequiredField(finalColumnField.field, LiquibaseResourceBundle.message("final.column.name")))
            add(validateRequiredField(finalColumnTypeField.field, LiquibaseResourceBundle.message("final.column.type")))

            // Checking all three pairs makes the three names pairwise distinct.
            addAll(validateColumnsNames(columnField, secondColumnField))
            addAll(validateColumnsNames(columnField, finalColumnField))
            addAll(validateColumnsNames(secondColumnField, finalColumnField))
        }.filterNotNull()
    }

    private fun validateColumnsNames(
        firstField: TextFieldWithAutoCompletionWithPopupButton,
        secondField: TextFieldWithAutoCompletionWithPopupButton,
    ): Collection<ValidationInfo> {
        val validationInfos = mutableSetOf<ValidationInfo>()

        // Trimmed texts are compared, so "a" and "a " match, and two blank fields also match,
        // adding this error beside the required-field one.
        if (firstField.text.trim() == secondField.text.trim()) {
            validationInfos += JpaUiUtil.createValidationInfo(LiquibaseResourceBundle.message("same.column.names"), firstField.field)
            validationInfos += JpaUiUtil.createValidationInfo(LiquibaseResourceBundle.message("same.column.names"), secondField.field)
        }

        return validationInfos
    }

    override fun getLiquibaseHelp(): String = "merge-columns"
}
