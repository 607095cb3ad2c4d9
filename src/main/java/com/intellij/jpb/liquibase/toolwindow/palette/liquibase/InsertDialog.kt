/*
 * Shared DML dialog fixed to produce an insert tag, with insert as the help key.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase

import com.intellij.jpb.liquibase.toolwindow.palette.AbstractDmlDialog
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.openapi.project.Project

open class InsertDialog(
    project: Project,
    dbChangeLog: DatabaseChangeLog
) : AbstractDmlDialog(project, dbChangeLog) {

    override val tagName = "insert"

    override fun getLiquibaseHelp(): String? = "insert"
}
