/*
 * Supplies the JPA intentions and actions for an inspector model in two places: the inspector
 * panel and line markers. Intentions are created fresh against the model's PSI element, while
 * actions come from two registered action groups. Every list goes through filterActions with the
 * model before it is returned.
 */
package com.intellij.jpb.ui.toolwindow.inspector

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.jpa.jpb.model.InspectorModel
import com.intellij.jpb.intention.CreateIndexByAttributeIntention
import com.intellij.jpb.intention.CreateInverseAttributeIntention
import com.intellij.jpb.intention.CreateRepositoryMethodIntention
import com.intellij.jpb.intention.ExtractAndConfigureJpqlQueryIntention
import com.intellij.jpb.intention.ExtractJpqlQueryIntention
import com.intellij.jpb.ui.toolwindow.inspector.item.InspectorActionsProvider
import com.intellij.openapi.actionSystem.AnAction

class JpaInspectorActionsProvider : InspectorActionsProvider() {

  override fun getInspectorIntentions(model: InspectorModel): List<IntentionAction> {
    // Without a PSI element there is nothing to build intentions against, so the list is empty.
    val psiElement = model.psiElement ?: return emptyList()
    // The order here is the order the intentions are listed in before filtering.
    return listOf(
      ExtractJpqlQueryIntention(psiElement),
      ExtractAndConfigureJpqlQueryIntention(psiElement),
      CreateIndexByAttributeIntention(psiElement),
      CreateInverseAttributeIntention(psiElement),
      CreateRepositoryMethodIntention(psiElement)
      ).filterActions(model)
  }

  override fun getInspectorActions(model: InspectorModel): List<AnAction> {
    return getActionsByGroupId("com.intellij.jpb.ui.toolwindow.inspector.JpaInspectorActionsProvider.InspectorActions").filterActions(model)
  }

  /**
   * A smaller set than the inspector's, with no JPQL query extraction and in a different order.
   */
  override fun getLineMarkerIntentions(model: InspectorModel): List<IntentionAction> {
    return listOf(
      CreateInverseAttributeIntention(model.psiElement),
      CreateIndexByAttributeIntention(model.psiElement),
      CreateRepositoryMethodIntention(model.psiElement)
    ).filterActions(model)
  }

  override fun getLineMarkerActions(model: InspectorModel): List<AnAction> {
    return getActionsByGroupId("com.intellij.jpb.ui.toolwindow.inspector.JpaInspectorActionsProvider.LineMarkerActions").filterActions(model)
  }
}
