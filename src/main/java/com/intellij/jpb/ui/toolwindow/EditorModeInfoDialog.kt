/*
 * Shows a fixed-size HTML info dialog about enabling editor mode, with the user's current
 * shortcuts for Generate and intention actions filled into the bundle text. Confirming with OK
 * switches the shared tool window state to "ProJpaState". An extra button opens the keymap editor
 * to bind a shortcut for the inspector popup action. Links in the text either jump to the designer
 * settings page or open in the browser.
 */
package com.intellij.jpb.ui.toolwindow

import com.intellij.ide.BrowserUtil
import com.intellij.jpa.jpb.model.ui.dialog.HDialogWrapper
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.settings.JpaDesignersConfigurable
import com.intellij.jpb.ui.toolwindow.state.JpaToolWindowStateManager
import com.intellij.openapi.keymap.KeymapManager
import com.intellij.openapi.keymap.KeymapUtil
import com.intellij.openapi.keymap.impl.ActionShortcutRestrictions
import com.intellij.openapi.keymap.impl.ui.KeymapPanel
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.SystemInfo
import com.intellij.util.ui.HTMLEditorKitBuilder
import com.intellij.util.ui.JBUI
import java.awt.Component
import java.awt.event.ActionEvent
import javax.swing.AbstractAction
import javax.swing.Action
import javax.swing.JComponent
import javax.swing.JEditorPane
import javax.swing.event.HyperlinkEvent
import javax.swing.event.HyperlinkListener
import org.jetbrains.annotations.Nls

class EditorModeInfoDialog(project: Project) : HDialogWrapper(project) {

    init {
        title = JpaBuddyBundle.message("editorMode.enable")
        init()
        isResizable = false
    }

    override fun createCenterPanel(): JComponent {
        val pane = JEditorPane()
        pane.editorKit = HTMLEditorKitBuilder.simple()
        pane.isEditable = false
        pane.isOpaque = false
        pane.border = JBUI.Borders.emptyBottom(15)
        pane.text = getText()
        // JBUI.size scales the 600x160 size for the current screen scale.
        pane.preferredSize = JBUI.size(600, 160)
        pane.addHyperlinkListener(MyHyperlinkAdapter())
        return pane
    }

    @Nls
    private fun getText(): String {
        // The shortcut texts are read from the active keymap each time the text is built, so they
        // reflect user rebindings.
        val intentionsShortcutText = KeymapUtil.getFirstKeyboardShortcutText("ShowIntentionActions")
        val generateShortcutText = KeymapUtil.getFirstKeyboardShortcutText("Generate")
        // The settings menu is named differently on macOS, and the text tells the user where to
        // look.
        val settingsCaption = if (SystemInfo.isMac) "Preferences" else "Settings"
        // Argument order must match the bundle placeholders: Generate first, then intentions, then
        // the settings caption.
        val text = JpaBuddyBundle.message("toolWindow.infoDialog.text", generateShortcutText, intentionsShortcutText, settingsCaption)
        // Wrapping in html makes the HTML editor kit render the bundle markup and links.
        return "<html>$text</html>"
    }

    override fun createActions(): Array<Action> {
        // The shortcut button is appended after the default buttons. The content pane becomes the
        // parent component for the keymap editor.
        val actions = super.createActions()
        val contentPane = contentPane
        val addShortcutAction = AddShortcutAction(contentPane)
        return actions + addShortcutAction
    }

    override fun doOKAction() {
        // The dialog closes first, then the state switch runs, and only on OK, not on cancel.
        super.doOKAction()
        JpaToolWindowStateManager.getInstance()
            .switchState(project, "ProJpaState")
    }

    /**
     * Opens the keymap shortcut editor for "JpbShowInspectorPopup" in the active keymap, applying
     * that action's shortcut restrictions.
     */
    class AddShortcutAction(val component: Component) : AbstractAction(JpaBuddyBundle.message("addShortCut")) {
        override fun actionPerformed(e: ActionEvent?) {
            KeymapPanel.addKeyboardShortcut(
                "JpbShowInspectorPopup",
                ActionShortcutRestrictions.getInstance().getForActionId("JpbShowInspectorPopup"),
                KeymapManager.getInstance().activeKeymap,
                component,
            )
        }
    }

    inner class MyHyperlinkAdapter : HyperlinkListener {
        override fun hyperlinkUpdate(e: HyperlinkEvent) {
            // Only clicks count; hover enter and exit events are ignored.
            if (e.eventType != HyperlinkEvent.EventType.ACTIVATED) {
                return
            }
            val description = e.description
            // "#designer-settings" is an in-dialog anchor. The dialog closes with the cancel code,
            // so the OK state switch is skipped, and then the settings page opens. Any other link
            // description is treated as a URL.
            if (description == "#designer-settings") {
                close(CANCEL_EXIT_CODE)
                ShowSettingsUtil.getInstance().showSettingsDialog(
                    project,
                    JpaDesignersConfigurable.DISPLAY_NAME,
                )
                return
            }
            BrowserUtil.browse(description)
        }
    }
}
