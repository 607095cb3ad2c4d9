/*
 * A dialog that writes a dropDefaultValue child into a change set for one table and column taken
 * from the HasTableAndColumnDialog fields.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop

import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.HasTableAndColumnDialog
import com.intellij.liquibase.common.dom.ChangeSet
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.openapi.project.Project

open class DropDefaultValueDialog(
    project: Project,
    databaseChangeLog: DatabaseChangeLog
) : HasTableAndColumnDialog(project, databaseChangeLog) {

    override val tagName: String = "dropDefaultValue"

    override fun commitWithChangeSetNN(changeSet: ChangeSet) {
        // Both names are trimmed, so " price " is written as columnName="price".
        val attributes = mutableMapOf(
            "tableName" to tableField.text.trim(),
            "columnName" to columnField.text.trim(),
        )
        // Unlike the foreign-key dialog, this one passes no custom key, so it relies on
        // addSchemaAttribute's default attribute name.
        tableField.addSchemaAttribute(attributes)
        addSubTag(changeSet = changeSet, tagName = "dropDefaultValue", attributes = attributes)
    }

    override fun getLiquibaseHelp(): String? = "drop-default-value"
}
