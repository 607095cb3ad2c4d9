/*
 * Shows a list of palette items in a popup and runs the one the user picks against the current
 * file. A subclass supplies the items and may supply a title. With exactly one item, no popup
 * appears. Otherwise invoke builds a searchable list, wraps it in a popup that is cancelled on
 * outside clicks, on the cancel key or when another window opens, and wires Enter and mouse clicks
 * to itemActionPerformed. The popup is always closed before the chosen item runs.
 */
package com.intellij.jpb.action

import com.intellij.codeInsight.CodeInsightActionHandler
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.palette.ItemList
import com.intellij.jpb.ui.toolwindow.palette.ItemListModel
import com.intellij.jpb.ui.toolwindow.palette.item.Item
import com.intellij.openapi.application.invokeLater
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.JBPopup
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.util.NlsContexts
import com.intellij.psi.PsiFile
import com.intellij.ui.ListSpeedSearch
import com.intellij.ui.ScrollPaneFactory

import java.awt.Dimension
import java.awt.event.KeyEvent
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent

import javax.swing.BorderFactory
import javax.swing.JComponent
import javax.swing.JScrollPane
import javax.swing.ScrollPaneConstants

abstract class PaletteCodeInsightActionHandler: CodeInsightActionHandler {

    abstract fun getPaletteItems(): List<Item>

    override fun invoke(project: Project, editor: Editor, file: PsiFile) {
        val items = getPaletteItems()
        // With exactly one item there is nothing to choose, so it runs directly on the UI thread,
        // deferred, and no popup is built.
        if (items.size == 1) {
            invokeLater {
                itemActionPerformed(items.first(), project, file)
            }
            return
        }

        val list = ItemList()
        // Speed search below uses the same caption function, so typed text matches what the list
        // shows.
        list.setItemCaptionSupplier(Item::getCaptionWithCategory)

        val model = ItemListModel()
        model.update(items)
        list.model = model

        ListSpeedSearch.installOn(list, Item::getCaptionWithCategory)
        // Declared before the builder because the key handler and the mouse listener both capture
        // it; it is assigned only after createPopup, and nothing reads it before that.
        var myPopup: JBPopup? = null
        val builder = JBPopupFactory.getInstance()
            .createComponentPopupBuilder(createScrollPane(list), list)
            .setProject(project)
            .setModalContext(false)
            .setCancelOnClickOutside(true)
            .setCancelKeyEnabled(true)
            .setCancelOnOtherWindowOpen(true)
            .setRequestFocus(true)
            .setFocusable(true)
            .setKeyEventHandler { e: KeyEvent? ->
                // Enter closes the popup and runs the selected item
                if (e != null && e.id == KeyEvent.KEY_PRESSED && e.keyCode == KeyEvent.VK_ENTER) {
                    // The popup closes first, and the item runs later via invokeLater, outside the
                    // key event.
                    myPopup?.cancel()
                    invokeLater {
                        list.selectedValue?.let { item -> itemActionPerformed(item, project, file) }
                    }
                    // Returning true consumes the Enter event; every other key returns false and
                    // is handled normally.
                    true
                } else {
                    false
                }
            }
        // The search hint and the 270-pixel minimum height are applied only when a title exists
        // and there are more than 10 items, e.g. 11 items; with no title, neither is set.
        getPopupTitle()?.let { title ->
            with (builder) {
                setTitle(title)
                if (items.size > 10) {
                    setAdText(JpaBuddyBundle.message("start.typing.for.search"))
                    setMinSize(Dimension(0, 270))
                }
            }
        }
        myPopup = builder.createPopup()

        list.addMouseListener(object : MouseAdapter() {
            // A click closes the popup and then runs the selected item immediately, without the
            // invokeLater deferral that Enter uses.
            override fun mouseClicked(e: MouseEvent) {
                myPopup?.cancel()
                list.selectedValue?.let { item -> itemActionPerformed(item, project, file) }
            }
        })

        // Preselects the first item, so pressing Enter at once runs it.
        list.selectedIndex = 0
        myPopup.showCenteredInCurrentWindow(project)
    }

    @NlsContexts.PopupTitle
    open fun getPopupTitle(): String? = null

    open fun itemActionPerformed(item: Item, project: Project, file: PsiFile) {
        item.actionPerformed(project, file, true)
    }

    /**
     * Wraps the list in a borderless scroll pane that scrolls only vertically, with a vertical
     * unit step of 50 and a block step of 25.
     */
    private fun createScrollPane(component: JComponent): JScrollPane {
        val scrollPane = ScrollPaneFactory.createScrollPane(
            component,
            ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER
        )
        scrollPane.verticalScrollBar.unitIncrement = 50
        scrollPane.verticalScrollBar.blockIncrement = 25
        scrollPane.border = BorderFactory.createEmptyBorder()
        return scrollPane
    }
}
