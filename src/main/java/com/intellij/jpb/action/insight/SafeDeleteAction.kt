/*
 * Base inspector action that runs the platform's safe delete refactoring on the element chosen by
 * a subclass. The action is visible only while such an element exists.
 */
package com.intellij.jpb.action.insight

import com.intellij.jpa.jpb.model.action.InspectorAction
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.psi.PsiElement
import com.intellij.refactoring.safeDelete.SafeDeleteHandler

abstract class SafeDeleteAction : AnAction(), InspectorAction {

    abstract fun getSelectedElement(e: AnActionEvent): PsiElement?

    override fun actionPerformed(e: AnActionEvent) {
        val element = getSelectedElement(e) ?: return
        val project = e.project ?: return
        // Passes navigationElement so the refactoring acts on the element that navigation would
        // open, not the selected wrapper.
        SafeDeleteHandler.invoke(project, arrayOf(element.navigationElement), true) {}
    }

    override fun update(e: AnActionEvent) {
        e.presentation.isEnabledAndVisible = getSelectedElement(e) != null
    }

    /**
     * update runs on a background thread, so getSelectedElement must be safe to call off the UI
     * thread.
     */
    override fun getActionUpdateThread() = ActionUpdateThread.BGT

}
