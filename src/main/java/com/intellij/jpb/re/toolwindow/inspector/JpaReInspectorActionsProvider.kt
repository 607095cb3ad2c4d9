/*
 * Supplies reverse-engineering actions to the inspector and to line markers, each taken from its
 * own action group by ID and filtered against the given model; no intentions are contributed in
 * either place.
 */
package com.intellij.jpb.re.toolwindow.inspector

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.jpa.jpb.model.InspectorModel
import com.intellij.jpb.ui.toolwindow.inspector.item.InspectorActionsProvider
import com.intellij.openapi.actionSystem.AnAction

class JpaReInspectorActionsProvider : InspectorActionsProvider() {

  override fun getInspectorIntentions(model: InspectorModel): List<IntentionAction> {
    return emptyList()
  }

  override fun getInspectorActions(model: InspectorModel): List<AnAction> {
    // The group ID is a fixed string, so renaming or moving this class does not change which group
    // is read.
    return getActionsByGroupId("com.intellij.jpb.re.toolwindow.inspector.JpaReInspectorActionsProvider.InspectorActions").filterActions(model)
  }

  override fun getLineMarkerIntentions(model: InspectorModel): List<IntentionAction> {
    return emptyList()
  }

  override fun getLineMarkerActions(model: InspectorModel): List<AnAction> {
    return getActionsByGroupId("com.intellij.jpb.re.toolwindow.inspector.JpaReInspectorActionsProvider.LineMarkerActions").filterActions(model)
  }
}
