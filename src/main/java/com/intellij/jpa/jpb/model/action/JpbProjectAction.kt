package com.intellij.jpa.jpb.model.action

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.intellij.jpa.jpb.model.util.ActionUtils

/**
 * An action that needs a project: without one it is hidden and does nothing.
 */
abstract class JpbProjectAction : AnAction() {

    override fun actionPerformed(e: AnActionEvent) {
        val project = e.project ?: return
        doActionPerformed(e, project)
    }

    override fun update(e: AnActionEvent) {
        val project = e.project
        if (project == null) {
            e.presentation.isEnabledAndVisible = false
            return
        }
        customUpdate(e, project)
    }

    /**
     * Decides the presentation once a project is known; shown and enabled unless overridden.
     */
    open fun customUpdate(e: AnActionEvent, project: Project) {
    }

    protected abstract fun doActionPerformed(e: AnActionEvent, project: Project)

    /** The action was invoked from that place (a toolbar, a popup, "keyboard shortcut"). */
    protected fun isActionInPlace(e: AnActionEvent, place: String): Boolean = ActionUtils.isActionInPlace(e, place)
}
