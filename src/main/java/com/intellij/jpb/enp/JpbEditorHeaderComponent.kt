/*
 * Lays out an editor header panel from two horizontal action toolbars: the caller's action group
 * fills the center, and a fixed group with a single gear action for configuring the editor header
 * and tool windows sits at the right edge. The panel stays empty until initActionGroup is called.
 */
package com.intellij.jpb.enp

import com.intellij.icons.AllIcons
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.toolbarLayout.ToolbarLayoutStrategy
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.components.BorderLayoutPanel

/**
 * 编辑器上方 toolbar
 */
internal class JpbEditorHeaderComponent : BorderLayoutPanel() {

    /**
     * 初始化 toolbar action
     */
    fun initActionGroup(leftActionGroup: ActionGroup) {
        // left toolbar

        val leftToolbar: ActionToolbar = ActionManager.getInstance()
            .createActionToolbar("EditorToolbar", leftActionGroup, true)
        // Both toolbars use this panel as their target component, so their actions take their data
        // context from the header rather than from whichever component has focus.
        leftToolbar.setTargetComponent(this)
        val leftToolbarComponent = leftToolbar.component
        leftToolbarComponent.border = JBUI.Borders.empty(1, 2)
        // Non-opaque toolbars let the header panel's own background show through.
        leftToolbarComponent.isOpaque = false
        addToCenter(leftToolbarComponent)

        // right toolbar

        val moreActionGroup = DefaultActionGroup()
        moreActionGroup.add(
            ConfigureEditorAction(
                JpaBuddyBundle.message("configure.editor.header.and.tool.windows"),
                AllIcons.General.GearPlain
            )
        )
        val rightToolbar: ActionToolbar = ActionManager.getInstance()
            .createActionToolbar("EditorMoreToolbar", moreActionGroup, true)
        rightToolbar.setTargetComponent(this)
        // The no-wrap strategy keeps the gear toolbar on a single row.
        rightToolbar.layoutStrategy = ToolbarLayoutStrategy.NOWRAP_STRATEGY

        val rightToolbarComponent = rightToolbar.component
        rightToolbarComponent.border = JBUI.Borders.empty()
        rightToolbarComponent.isOpaque = false
        addToRight(rightToolbarComponent)
    }
}
