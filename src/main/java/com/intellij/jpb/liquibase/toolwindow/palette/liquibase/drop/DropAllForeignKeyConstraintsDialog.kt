/*
 * A dialog that writes a dropAllForeignKeyConstraints child into a change set for one base table.
 * The table field, its label and any uniqueness check come from HasTableDialog. This class only
 * relabels the field and maps its value to the baseTableName and baseTableSchemaName attributes.
 * It is open, so subclasses can override the commit or the labels.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop

import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.HasTableDialog
import com.intellij.liquibase.common.dom.ChangeSet
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project

open class DropAllForeignKeyConstraintsDialog(
    project: Project,
    dbChangeLog: DatabaseChangeLog
) : HasTableDialog(project, dbChangeLog) {

    override val tagName: String = "dropAllForeignKeyConstraints"

    override val isCheckUniqueTableName: Boolean get() = true

    override val nameTableField: String get() = LiquibaseResourceBundle.messageWithColon("base.table.name")

    override fun commitWithChangeSetNN(changeSet: ChangeSet) {
        // The name is trimmed, so " orders " is written as "orders".
        val attributes = mutableMapOf("baseTableName" to tableField.text.trim())
        // The schema is passed under baseTableSchemaName, the attribute name that matches
        // baseTableName.
        tableField.addSchemaAttribute(attributes, "baseTableSchemaName")
        addSubTag(changeSet = changeSet, tagName = "dropAllForeignKeyConstraints", attributes = attributes)
    }

    override fun getLiquibaseHelp(): String? = "drop-all-foreign-key-constraints"
}
