/*
 * Extension point for adding inspector and line-marker menu entries for an InspectorModel. For
 * each registered provider, the companion wraps its intentions as actions and, only when the model
 * has a PSI element, appends its plain actions bound to that element; the lists from all providers
 * are joined in extension order. Providers can draw actions from registered action groups and
 * narrow them to those that accept the model's class.
 */
package com.intellij.jpb.ui.toolwindow.inspector.item

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.jpa.jpb.model.InspectorModel
import com.intellij.jpa.jpb.model.action.InspectorAction
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.util.Iconable
import com.intellij.psi.PsiElement
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.ui.popup.JBPopup
import com.intellij.ui.awt.RelativePoint
import com.intellij.ui.components.DropDownLink
import com.intellij.ui.popup.list.ListPopupImpl

abstract class InspectorActionsProvider {
  abstract fun getInspectorIntentions(model: InspectorModel): List<IntentionAction>

  abstract fun getInspectorActions(model: InspectorModel): List<AnAction>

  open fun getLineMarkerIntentions(model: InspectorModel): List<IntentionAction> {
    return emptyList()
  }

  open fun getLineMarkerActions(model: InspectorModel): List<AnAction> {
    return emptyList()
  }

  /**
   * Returns an empty list when the id is unknown or names an action that is not a group.
   */
  fun getActionsByGroupId(groupId: String): List<AnAction> {
    val action: com.intellij.openapi.actionSystem.AnAction? = ActionManager.getInstance().getAction(groupId)
    val actionGroup = if (action is ActionGroup) action else null
    return actionGroup?.let { flatActions(it).toList() } ?: emptyList()
  }

  /**
   * Recursively flattens nested groups in order, e.g. [A, Sub[B, C], D] gives [A, B, C, D];
   * separators stay as leaves.
   */
  private fun flatActions(group: ActionGroup): List<AnAction> {
    return group.getChildren(null).flatMap { if (it is ActionGroup) flatActions(it) else listOf(it) }
  }

  /**
   * Keeps only InspectorAction items whose acceptable classes contain the model's exact runtime
   * class, so a subclass of a listed class does not match; the cast to List<T> is unchecked.
   */
  protected fun <T> List<*>.filterActions(model: InspectorModel): List<T> {
    @Suppress("UNCHECKED_CAST")
    return filterIsInstance(InspectorAction::class.java)
      .filter { it.getAcceptableModelClasses().contains(model::class.java) } as List<T>
  }

  companion object {
    val EP: ExtensionPointName<InspectorActionsProvider> =
      ExtensionPointName.create("com.intellij.jpb.inspectorActionsProvider")

    @JvmStatic
    fun getAllInspectorItems(model: InspectorModel): List<AnAction> {
      return EP.extensionList.flatMap { getInspectorItems(model, it) }
    }

    fun getAllLineMarkerItems(model: InspectorModel): List<AnAction> {
      return EP.extensionList.flatMap { getLineMarkerItems(model, it) }
    }

    private fun getInspectorItems(model: InspectorModel, provider: InspectorActionsProvider): List<AnAction> {
      val intentionActions = provider.getInspectorIntentions(model).map { it.wrapToAction() }
      // Without a PSI element only the intentions are returned and the provider's actions are
      // dropped.
      val psiElement = model.psiElement ?: return intentionActions
      return intentionActions + provider.getInspectorActions(model).withPsi(psiElement)
    }

    private fun getLineMarkerItems(model: InspectorModel, provider: InspectorActionsProvider): List<AnAction> {
      val intentionActions = provider.getLineMarkerIntentions(model).map { it.wrapToAction() }
      val psiElement = model.psiElement ?: return intentionActions
      return intentionActions + provider.getLineMarkerActions(model).withPsi(psiElement)
    }

    /**
     * Replaces the link's default click handling so the popup is shown only when it is a
     * ListPopupImpl with a non-empty selection.
     */
    class ActionsDropDownLink(item: String, popupBuilder: (DropDownLink<String>) -> JBPopup) : DropDownLink<String>(item, popupBuilder) {
      init {
        actionListeners.forEach { removeActionListener(it) }
        addActionListener {
          if (popupState.isRecentlyHidden) return@addActionListener // to avoid new popup on click after popup closing
          val popup = popupBuilder(this)
          popupState.prepareToShow(popup)
          (popup as? ListPopupImpl)?.selectedValues?.let {
            if (it.isNotEmpty()) {
              popup.show(RelativePoint(this, popupPoint()))
            }
          }

        }
      }
    }
  }

}

/**
 * The icon comes only from intentions that implement Iconable; otherwise it is null.
 */
fun IntentionAction.wrapToAction(): IntentionActionWrapper {
    return IntentionActionWrapper(this, (this as? Iconable)?.getIcon(1))
}

/**
 * Separators pass through unchanged; every other action is wrapped to run with psiElement in its
 * context.
 */
fun Collection<AnAction>.withPsi(psiElement: PsiElement): List<AnAction> {
    return map {
        if (it is Separator) {
            it
        } else {
            ActionWithContextWrapper(psiElement, it)
        }
    }
}
