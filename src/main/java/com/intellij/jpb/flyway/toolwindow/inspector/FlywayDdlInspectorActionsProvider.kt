/*
 * Gives the DDL inspector its toolbar actions and line-marker actions, each read from an action
 * group by ID and filtered by `filterActions` against the current inspector model. It supplies no
 * intentions.
 */
package com.intellij.jpb.flyway.toolwindow.inspector

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.jpa.jpb.model.InspectorModel
import com.intellij.jpb.ui.toolwindow.inspector.item.InspectorActionsProvider
import com.intellij.openapi.actionSystem.AnAction

class FlywayDdlInspectorActionsProvider : InspectorActionsProvider() {

    @Suppress("UnstableApiUsage")
    override fun getInspectorIntentions(model: InspectorModel): List<IntentionAction> {
        return emptyList()
    }

    override fun getInspectorActions(model: InspectorModel): List<AnAction> {
        // The group ID is a string literal built from the class's qualified name, so renaming the
        // class or package does not change it.
        return getActionsByGroupId("com.intellij.jpb.flyway.toolwindow.inspector.FlywayDdlInspectorActionsProvider.InspectorActions").filterActions(model)
    }

    @Suppress("UnstableApiUsage")
    override fun getLineMarkerActions(model: InspectorModel): List<AnAction> {
        // This uses the same lookup and filtering as the inspector actions, but reads a separate
        // group with the `.LineMarkerActions` suffix.
        return getActionsByGroupId("com.intellij.jpb.flyway.toolwindow.inspector.FlywayDdlInspectorActionsProvider.LineMarkerActions").filterActions(model)
    }

}
