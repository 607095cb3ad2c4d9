/*
 * Builds a flat action group from the children of the structure view's New group, leaving out its
 * separators. The group is filled once at construction and hides itself when update finds no
 * visible children.
 */
package com.intellij.jpb.ui.toolwindow.structure.action

import com.intellij.jpb.JpbActionGroups
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.Separator

/**
 * Default Group includes separators
 * This class - only actions
 */
class StructureNewGroupNoSeparator : DefaultActionGroup() {
    /**
     * Children are copied once here, so actions added to the source group later do not appear in
     * this group.
     */
    init { addAll(loadActions()) }

    /** The actions of the structure's New group, its separators left out. */
    private fun loadActions(): List<AnAction> =
        (ActionManager.getInstance().getAction(JpbActionGroups.STRUCTURE_VIEW_NEW) as DefaultActionGroup)
            .getChildActionsOrStubs().filter { it !is Separator }

    override fun getActionUpdateThread(): ActionUpdateThread {
        return ActionUpdateThread.BGT
    }

    override fun update(e: AnActionEvent) {
        super.update(e)
        e.presentation.isHideGroupIfEmpty = true
    }
}
