/*
 * Wraps an action so that, when it is updated or performed, the wrapped action sees a data context
 * built around a smart pointer to a fixed PSI element, not only the event's own context.
 */
package com.intellij.jpb.ui.toolwindow.inspector.item

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.psi.PsiElement
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer

class ActionWithContextWrapper(psiElement: PsiElement, val action: com.intellij.openapi.actionSystem.AnAction) :
  com.intellij.openapi.actionSystem.AnAction({ action.templatePresentation.text }, action.templatePresentation.icon) {
  val pointer: SmartPsiElementPointer<PsiElement> = SmartPointerManager.createPointer(psiElement)
  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT
  override fun actionPerformed(e: com.intellij.openapi.actionSystem.AnActionEvent) {
    val dataContext = e.dataContext
    val contextWrapper = PsiElementPointerDataContext(dataContext, pointer)
    // The event is rebuilt with the same input, place, presentation and modifiers, so changes made
    // in update land on this wrapper's visible presentation.
    action.actionPerformed(AnActionEvent(e.inputEvent, contextWrapper, e.place, e.presentation, e.actionManager, e.modifiers))
  }

  override fun update(e: com.intellij.openapi.actionSystem.AnActionEvent) {
    val dataContext = e.dataContext
    val contextWrapper = PsiElementPointerDataContext(dataContext, pointer)
    action.update(AnActionEvent(e.inputEvent, contextWrapper, e.place, e.presentation, e.actionManager, e.modifiers))
  }


}
