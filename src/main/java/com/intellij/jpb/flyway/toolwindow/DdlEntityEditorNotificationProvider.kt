/*
 * Adds a "show DDL" action to the editor header of an entity class, but only when the class maps
 * to a table name that is not blank.
 */
package com.intellij.jpb.flyway.toolwindow

import com.intellij.flyway.msg.FlywayResourceBundle
import com.intellij.jpa.jpb.model.core.enp.EditorHeaderDelegateAction
import com.intellij.jpa.jpb.model.core.enp.EntityEditorActionProvider
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpb.JpbIcons
import com.intellij.openapi.actionSystem.Constraints
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.psi.PsiClass

class DdlEntityEditorNotificationProvider : EntityEditorActionProvider {

    override fun createActions(actionGroup: DefaultActionGroup, entityClass: PsiClass) {
        val tableName = EntityUtil.getTable(entityClass)
        // A null, empty or whitespace-only table name returns early and leaves the group
        // unchanged.
        if (tableName.isNullOrBlank()) return
        // `Constraints.FIRST` puts this action ahead of any actions already in the group. It wraps
        // the action ID `FlywayShowEntityDdl` with a localized label and the DDL scripts icon.
        actionGroup.add(EditorHeaderDelegateAction("FlywayShowEntityDdl", FlywayResourceBundle.message("show.ddl.action"), JpbIcons.DdlScripts), Constraints.FIRST)
    }

}
