/*
 * Supplies the inspector with actions for a model. It offers no intention actions, and two action
 * lists read from registered action groups, one for the inspector panel and one for line markers.
 * Each list is passed through filterActions with the given model.
 */
package com.intellij.jpb.liquibase.toolwindow.inspector

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.jpa.jpb.model.InspectorModel
import com.intellij.jpb.ui.toolwindow.inspector.item.InspectorActionsProvider
import com.intellij.openapi.actionSystem.AnAction

class JpaDdlInspectorActionsProvider : InspectorActionsProvider() {

  override fun getInspectorIntentions(model: InspectorModel): List<IntentionAction> {
    return emptyList()
  }

  override fun getInspectorActions(model: InspectorModel): List<AnAction> {
    return getActionsByGroupId("com.intellij.jpb.liquibase.toolwindow.inspector.JpaDdlInspectorActionsProvider.InspectorActions").filterActions(model)
  }

  override fun getLineMarkerActions(model: InspectorModel): List<AnAction> {
    return getActionsByGroupId("com.intellij.jpb.liquibase.toolwindow.inspector.JpaDdlInspectorActionsProvider.LineMarkerActions").filterActions(model)
  }
}
