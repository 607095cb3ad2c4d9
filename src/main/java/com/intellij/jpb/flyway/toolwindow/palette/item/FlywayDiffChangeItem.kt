/*
 * Reuses the shared diff palette item but points it at the action id CreateDiffFlyway.
 */
package com.intellij.jpb.flyway.toolwindow.palette.item

import com.intellij.liquibase.common.action.DiffChangesItem

class FlywayDiffChangeItem : DiffChangesItem() {
    override fun getDiffActionId(): String {
        return "CreateDiffFlyway"
    }
}
