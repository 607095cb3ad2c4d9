/*
 * Dialog that adds a modifyDataType element to a change set. Beyond the inherited table and column
 * inputs, it shows a new-data-type field whose completion lists the target types reported by the
 * data type manager. Validation requires a column and a type. Commit writes the trimmed table,
 * column and type, plus the schema attribute.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.other

import com.intellij.jpa.jpb.model.core.util.setAttributeEscape
import com.intellij.jpa.jpb.model.ui.component.TextFieldWithAutoCompletionWithPopupButton
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.HasTableAndColumnDialog
import com.intellij.liquibase.common.LiquibaseDataTypeManager
import com.intellij.liquibase.common.dom.ChangeSet
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.util.ui.FormBuilder

open class ModifyDataTypeDialog(project: Project, dbChangeLog: DatabaseChangeLog) :
    HasTableAndColumnDialog(project, dbChangeLog) {

    override val tagName: String = "modifyDataType"

    lateinit var newDataTypeField: TextFieldWithAutoCompletionWithPopupButton

    override fun initFormBuilder(formBuilder: FormBuilder) {
        super.initFormBuilder(formBuilder)

        newDataTypeField = TextFieldWithAutoCompletionWithPopupButton(project)
        val allDataTypes = LiquibaseDataTypeManager.getInstance(project).getAllDbTargetTypes(null)
        // The list is sorted, so completion shows the types in alphabetical order.
        newDataTypeField.setAutoCompletionItems(allDataTypes.sorted())

        formBuilder
            .addLabeledComponent(LiquibaseResourceBundle.messageWithColon("new.data.type"), newDataTypeField)
    }

    override fun getLiquibaseHelp(): String = "modify-data-type"

    /**
     * Starts from the parent's results, then adds one entry for the column and one for the type.
     * Null entries are dropped by filterNotNull, so an empty result means no field reported a
     * problem.
     */
    override fun doValidateAll(): List<ValidationInfo> {
        val list = mutableListOf<ValidationInfo?>(
            *super.doValidateAll()
                .toTypedArray()
        )

        list.add(validateRequiredField(columnField, LiquibaseResourceBundle.message("column")))
        list.add(validateRequiredField(newDataTypeField, LiquibaseResourceBundle.message("new.data.type")))

        return list.filterNotNull()
    }

    override fun commitWithChangeSetNN(changeSet: ChangeSet) {
        // Uses the literal element name rather than tagName, so a subclass that overrides tagName
        // still gets modifyDataType. When addSubTag returns null, nothing is written.
        val tag = addSubTag(changeSet, "modifyDataType")

        if (tag != null) {
            // Values are trimmed, so spaces typed around a name never reach the XML.
            tag.setAttributeEscape("tableName", tableField.text.trim())
            tag.setAttributeEscape("columnName", columnField.text.trim())
            tag.setAttributeEscape("newDataType", newDataTypeField.text.trim())

            setSchemaAttribute(tag, tableField)
        }
    }

}
