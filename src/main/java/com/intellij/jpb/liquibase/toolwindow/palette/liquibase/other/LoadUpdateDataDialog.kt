/*
 * Variant of the load-data dialog that emits a loadUpdateData element with the same table, file
 * and schema attributes. It then adds a primaryKey attribute naming the id column of the entity
 * mapped to the chosen table.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.other

import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.liquibase.common.dom.ChangeSet
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.openapi.project.Project

class LoadUpdateDataDialog(project: Project, dbChangeLog: DatabaseChangeLog) :
    LoadDataDialog(project, dbChangeLog) {

    override val tagName: String = "loadUpdateData"

    override fun getLiquibaseHelp(): String = "load-update-data"

    override fun commitWithChangeSetNN(changeSet: ChangeSet) {
        val loadDataTag = addLoadDataTag(changeSet) ?: return;

        // When no entity matches the table name, the element stays without a primaryKey attribute.
        val foundEntity = findEntityByTableName(tableField) ?: return;

        val id: EntityAttribute = foundEntity.getIdAttribute();
        val columnName: String = foundEntity.getColumnName(project, id);
        loadDataTag.setAttribute("primaryKey", columnName);
    }

}
