/*
 * Adds a delete tag to the chosen changeSet using the table and schema picked in the table dialog.
 * The tag is written only when addSubTag returns one.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.other

import com.intellij.jpa.jpb.model.core.util.setAttributeEscape
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.HasTableDialog
import com.intellij.liquibase.common.dom.ChangeSet
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.openapi.project.Project

open class DeleteDialog(project: Project, dbChangeLog: DatabaseChangeLog) : HasTableDialog(project, dbChangeLog) {
    override val tagName: String = "delete"

    override fun getLiquibaseHelp() = "delete"

    override fun commitWithChangeSetNN(changeSet: ChangeSet) {
        val tag = addSubTag(changeSet, "delete")
        if (tag != null) {
            // The table name is trimmed and then escaped as it is set.
            tag.setAttributeEscape("tableName", tableField.text.trim())
            tag.setSchemaAttribute(tableField)
        }
    }
}
