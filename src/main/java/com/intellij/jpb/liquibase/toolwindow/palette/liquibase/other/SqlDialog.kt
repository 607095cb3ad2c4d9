/*
 * Dialog for the sql change that appends an sql element to the change set and sets nothing on it;
 * its help points at the sql page.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.other

import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.LiquibaseChangeSetDialog
import com.intellij.liquibase.common.dom.ChangeSet
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.openapi.project.Project

class SqlDialog(project: Project, dbChangeLog: DatabaseChangeLog) :
    LiquibaseChangeSetDialog(project, dbChangeLog) {

    override fun getLiquibaseHelp(): String = "sql"

    override fun commitWithChangeSetNN(changeSet: ChangeSet) {
        addSubTag(changeSet, "sql");

    }

}
