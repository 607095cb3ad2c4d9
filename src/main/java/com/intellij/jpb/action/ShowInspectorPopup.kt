/*
 * Shows the Inspector tool window's content in a movable, resizable popup over the current editor.
 * The action finds the selected text editor and calls the extension function. That function forces
 * an inspector update for this editor, builds the popup, and links it to two hooks. When the popup
 * closes, the forced-update flag is cleared and the tool window is refreshed. If the Inspector
 * tool window itself is shown, the popup is cancelled.
 */
package com.intellij.jpb.action

import com.intellij.jpa.jpb.model.action.JpbProjectAction
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.JpaToolWindowManager
import com.intellij.jpb.ui.toolwindow.inspector.ToolWindowModelUpdater
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.ui.popup.JBPopupListener
import com.intellij.openapi.ui.popup.LightweightWindowEvent
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ex.ToolWindowManagerListener
import java.awt.Dimension

internal class ShowInspectorPopup : JpbProjectAction(), DumbAware {
    companion object {
        const val PLACE = "ProModePopup"
        const val ID = "JpbShowInspectorPopup"
    }

    override fun doActionPerformed(e: AnActionEvent, project: Project) {
        // Does nothing when no text editor is selected or the editor is not an EditorImpl.
        val editor = FileEditorManager.getInstance(project).selectedTextEditor as? EditorImpl ?: return
        editor.showInspectorPopup(project)
    }

    override fun getActionUpdateThread(): ActionUpdateThread {
        return ActionUpdateThread.BGT
    }
}

internal fun EditorImpl.showInspectorPopup(project: Project) {
    val toolWindowManager = JpaToolWindowManager.getInstance(project)
    // Without an inspector component there is nothing to show, so no update runs and no popup is
    // built.
    val uiComponent = toolWindowManager.getInspector() ?: return
    /*
     * Reify the UI content for the Inspector
     * that will be used in the popup
     */
    val toolWindowModelUpdater = ToolWindowModelUpdater.getInstance(project)
    // The flag is set before updateInspector and stays on for as long as the popup is open; the
    // popup's onClosed listener resets it.
    toolWindowModelUpdater.forceUpdateInspector = true
    toolWindowModelUpdater.updateInspector(this)
    uiComponent.activate(this)
    val editorToolWindowMgr = JBPopupFactory
        .getInstance()
        .createComponentPopupBuilder(uiComponent, uiComponent.focusComponent)
        .setResizable(true)
        .setFocusable(true)
        .setCancelOnClickOutside(false)
        .setCancelKeyEnabled(true)
        .setMovable(true)
        .setRequestFocus(true)
        .setDimensionServiceKey(project, "ProModePopup", false)
        .setTitle(JpaBuddyBundle.message("popup.title.inspector"))
        .setMinSize(Dimension(300, 350))
        .setShowBorder(true)
        .setModalContext(false)
        .addListener(object : JBPopupListener {
            override fun onClosed(event: LightweightWindowEvent) {
                toolWindowModelUpdater.forceUpdateInspector = false
                toolWindowManager.refreshToolWindow()
            }
        })
        .createPopup()
    // The popup is the parent disposable of this connection, so the listener lives only while the
    // popup does.
    project.messageBus.connect(editorToolWindowMgr).subscribe(
        ToolWindowManagerListener.TOPIC,
        object : ToolWindowManagerListener {
            override fun toolWindowShown(toolWindow: ToolWindow) {
                /*
                 * Close the popup when the Inspector Tool Window is shown and
                 * refresh the Tool Window from a pooled thread after a short delay.
                 */
                if (toolWindow.id == JpaToolWindowManager.getInstance(project).toolWindowId) {
                    editorToolWindowMgr.cancel()
                    ApplicationManager.getApplication().executeOnPooledThread {
                        // The sleep blocks only the pooled worker thread; the refresh runs there
                        // after 500 ms.
                        Thread.sleep(500)
                        toolWindowManager.refreshToolWindow()
                    }
                }
            }
        }
    )
    // Placed relative to this editor.
    editorToolWindowMgr.showInBestPositionFor(this)
}
