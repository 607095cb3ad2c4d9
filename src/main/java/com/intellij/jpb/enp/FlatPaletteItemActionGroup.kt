/*
 * Expands palette items into one flat list of actions, grouped by item category, with a separator
 * after every group.
 */
package com.intellij.jpb.enp

import com.intellij.icons.AllIcons
import com.intellij.jpb.ui.toolwindow.palette.item.Item
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.util.NlsActions
import javax.swing.Icon

internal class FlatPaletteItemActionGroup(@NlsActions.ActionText text: String, items: List<Item>, icon: Icon = AllIcons.General.Add) :
  PaletteItemActionGroup(text, items, icon) {
  override fun getChildren(e: AnActionEvent?): Array<AnAction> {
    // groupBy keeps categories in first-appearance order and gathers all items of a category
    // together, even when they are not adjacent in the input.
    val categoriesMap = items.groupBy { it.category }
    val result = mutableListOf<AnAction>()
    for (category in categoriesMap.keys) {
      categoriesMap[category]?.let { result.addAll(convertItemToActions(it)) }
      result.add(Separator())
    }
    return result.toTypedArray()
  }
}
