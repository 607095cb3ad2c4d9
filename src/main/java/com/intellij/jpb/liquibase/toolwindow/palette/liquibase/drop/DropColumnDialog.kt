/*
 * A dialog that writes a dropColumn child into a change set for the table and the columns picked
 * in the HasTableAndColumnsDialog fields. The shape of the XML depends on how many columns are
 * selected: one goes in an attribute, several go in nested column tags.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop

import com.intellij.jpa.jpb.model.core.util.setAttributeEscape
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.HasTableAndColumnsDialog
import com.intellij.liquibase.common.dom.ChangeSet
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.openapi.project.Project

open class DropColumnDialog(
    project: Project,
    dbChangeLog: DatabaseChangeLog
) : HasTableAndColumnsDialog(project, dbChangeLog) {

    override val tagName: String = "dropColumn"

    override fun commitWithChangeSetNN(changeSet: ChangeSet) {
        val selectedColumnNames = columnsField.selectedValuesList
        // The table text is used as typed, without trimming.
        val attributes = mutableMapOf("tableName" to tableField.text)
        tableField.addSchemaAttribute(attributes)
        val dropColumnTag = addSubTag(changeSet = changeSet, tagName = "dropColumn", attributes = attributes)
        // When addSubTag gives back null, no column data is written.
        if (dropColumnTag != null) {
            // For the selection ["email"], the result is columnName="email" on the dropColumn tag
            // itself.
            if (selectedColumnNames.size == 1) {
                dropColumnTag.setAttributeEscape("columnName", selectedColumnNames[0])
            } else {
                // For ["a", "b"], the result is two column children named a and b. An empty
                // selection also reaches this loop and adds no children.
                for (selectedColumnName in selectedColumnNames) {
                    dropColumnTag.addSubTag("column").setAttributeEscape("name", selectedColumnName)
                }
            }
        }
    }

    override fun getLiquibaseHelp(): String? = "drop-column"
}
