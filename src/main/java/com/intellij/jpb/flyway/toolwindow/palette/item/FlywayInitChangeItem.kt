/*
 * Reuses the shared init palette item but points it at the action id CreateInitFlyway.
 */
package com.intellij.jpb.flyway.toolwindow.palette.item

import com.intellij.liquibase.common.action.InitChangesItem

class FlywayInitChangeItem : InitChangesItem() {
    override fun getDiffActionId(): String {
        return "CreateInitFlyway"
    }
}
