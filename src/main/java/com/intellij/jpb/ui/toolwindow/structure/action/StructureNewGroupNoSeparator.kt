package com.intellij.jpb.ui.toolwindow.structure.action

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup

/**
 * Default Group includes separators
 * This class - only actions
 */
class StructureNewGroupNoSeparator : DefaultActionGroup() {
    /**
     * The actions from loadActions() are added directly, with no separators between them.
     */
    init { addAll(loadActions()) }

    override fun getActionUpdateThread(): ActionUpdateThread {
        return ActionUpdateThread.BGT
    }

    override fun update(e: AnActionEvent) {
        super.update(e)
        // If no child action is visible, the group disappears from menus instead of showing empty.
        e.presentation.isHideGroupIfEmpty = true
    }
}
