/*
 * DML dialog that gives the shared base the update tag, turns id tracking off, and points help at
 * the update topic.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase

import com.intellij.jpb.liquibase.toolwindow.palette.AbstractDmlDialog
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.openapi.project.Project

open class UpdateDialog(project: Project, dbChangeLog: DatabaseChangeLog): AbstractDmlDialog(project, dbChangeLog) {
    override val tagName = "update"

    override val isTrackId: Boolean
        get() = false

    override fun getLiquibaseHelp(): String? {
        return "update"
    }
}
