/*
 * Action group that lists the Flyway SQL palette items and is shown only where the shared SQL
 * visibility check passes.
 */
package com.intellij.jpb.flyway.database

import com.intellij.jpb.enp.PaletteItemActionGroup
import com.intellij.jpb.flyway.toolwindow.palette.type.FlywayPaletteType
import com.intellij.liquibase.common.util.SqlActionUtils
import com.intellij.openapi.actionSystem.AnActionEvent

class AddDdlChangeAction : PaletteItemActionGroup(
        items = FlywayPaletteType.SQL_ITEMS) {

    override fun update(e: AnActionEvent) {
        e.presentation.isEnabledAndVisible = SqlActionUtils.isVisibleUltimateSqlAction(e)
    }

    companion object {
        /**
         * Constant identifier for this action.
         */
        const val ID = "JpbFlywayAddDdlChange"
    }
}
