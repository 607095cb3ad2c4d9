/*
 * Turns a list of palette items into a popup action group. When all items share one category, they
 * are listed directly; otherwise each category becomes its own nested popup. Separator items
 * become menu separators, and every other item becomes an ItemAction that applies the item to the
 * PSI file open in the current editor. Children are rebuilt from the items on each getChildren
 * call.
 */
package com.intellij.jpb.enp

import com.intellij.icons.AllIcons
import com.intellij.jpb.ui.toolwindow.palette.item.Item
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AlwaysVisibleActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.util.NlsActions
import com.intellij.psi.util.PsiUtilBase
import javax.swing.Icon

open class PaletteItemActionGroup(
    @NlsActions.ActionText text: String = "",
    val items: List<Item>,
    val icon: Icon? = AllIcons.General.Add
) : ActionGroup(), AlwaysVisibleActionGroup {

    init {
        // An empty text leaves the template presentation text untouched, and a null icon leaves
        // its icon unset.
        if (text.isNotEmpty()) {
            this.templatePresentation.text = text
        }
        if (icon != null) {
            this.templatePresentation.icon = icon
        }
        this.isPopup = true
    }

    override fun getChildren(e: AnActionEvent?): Array<AnAction> {
        val categories = this.items.groupBy { it.category }
        // Example: items in categories A, A, B give two nested groups, A with two items and B with
        // one, while items all in A are listed flat with no group.
        return if (categories.size == 1) {
            convertItemToActions(this.items)
        } else {
            categories.map { CategoryActionGroup(it.key, it.value) }.toTypedArray()
        }
    }

    protected fun convertItemToActions(items: List<Item>): Array<AnAction> {
        return items.map { if (it is SeparatorItem) Separator() else ItemAction(it) }.toTypedArray()
    }

    override fun getActionUpdateThread(): ActionUpdateThread {
        return ActionUpdateThread.BGT
    }

    private inner class CategoryActionGroup(
        @NlsActions.ActionText category: String,
        val items: List<Item>
    ) : ActionGroup(category, true) {

        override fun getChildren(e: AnActionEvent?): Array<AnAction> {
            return convertItemToActions(this.items)
        }
    }

    open class ItemAction(val item: Item) : AnAction({ item.caption }, { item.tooltipText }, item.icon) {

        override fun actionPerformed(e: AnActionEvent) {
            // Does nothing unless the event has a project, an editor and a PSI file for that
            // editor.
            val project = e.project ?: return
            val editor = CommonDataKeys.EDITOR.getData(e.dataContext) ?: return
            val psiFile = PsiUtilBase.getPsiFileInEditor(editor, project) ?: return
            this.item.actionPerformed(psiFile.project, psiFile, true)
        }
    }
}
