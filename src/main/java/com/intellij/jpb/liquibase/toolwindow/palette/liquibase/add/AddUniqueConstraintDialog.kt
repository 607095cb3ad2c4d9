/*
 * Builds an addUniqueConstraint change by reusing the index dialog's form, table lookup and
 * validation. The name field is relabelled for a constraint. Name suggestions and column auto-fill
 * come from the entity's unique constraints, and the commit writes all columns into one attribute.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.add

import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.Index
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.create.CreateIndexDialog
import com.intellij.liquibase.common.dom.ChangeSet
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.project.Project

open class AddUniqueConstraintDialog(
    project: Project,
    databaseChangeLog: DatabaseChangeLog
) : CreateIndexDialog(project, databaseChangeLog) {

    override val tagName: String = "addUniqueConstraint"

    override fun getIndexFieldName(): String {
        return LiquibaseResourceBundle.messageWithColon("constraint.name")
    }

    /**
     * Returning unique constraints here means the name suggestions in tableDocumentChanged and the
     * findConstraint lookup both search constraints instead of indexes.
     */
    override fun getEntityIndexes(entity: Entity): List<Index> {
        return entity.uniqueConstraints
    }

    override val columnsTooltip: String get() {
        return LiquibaseResourceBundle.message("columns.field.tooltip.constraint", "unique constraint")
    }

    /**
     * Unlike the parent, the columns go into a single columnNames attribute, taken untrimmed from
     * the columns field text. No column sub-tags and no unique flag are added.
     */
    override fun commitWithChangeSetNN(changeSet: ChangeSet) {
        val attrs = mutableMapOf(
            "tableName" to tableField.text.trim(),
            "columnNames" to columnsField.text,
            "constraintName" to indexField.text.trim()
        )
        addSchemaAttribute(tableField, attrs)
        addSubTag(changeSet, "addUniqueConstraint", attrs)
    }

    override fun getLiquibaseHelp(): String? {
        return "add-unique-constraint"
    }
}
