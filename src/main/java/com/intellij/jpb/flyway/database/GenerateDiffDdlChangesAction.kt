/*
 * Action that hands its event to the action registered as FlywayCreateSqlDiff. Its visibility uses
 * the same SQL check as the DDL change group.
 */
package com.intellij.jpb.flyway.database

import com.intellij.liquibase.common.util.SqlActionUtils
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent

class GenerateDiffDdlChangesAction : AnAction() {

    override fun actionPerformed(e: AnActionEvent) {
        // getAction returns whatever is registered under that id, and the same event is passed on
        // to it unchanged.
        ActionManager.getInstance().getAction("FlywayCreateSqlDiff").actionPerformed(e)
    }

    /**
     * update runs on a background thread.
     */
    override fun getActionUpdateThread() = ActionUpdateThread.BGT

    override fun update(e: AnActionEvent) {
        e.presentation.isEnabledAndVisible = SqlActionUtils.isVisibleUltimateSqlAction(e)
    }

    companion object {
        val ID = "JpbFlywayGenerateDiffDdlChanges"
    }
}
