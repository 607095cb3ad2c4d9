/*
 * Contributes the reverse-engineering columns item to the entity palette as a single-element list.
 */
package com.intellij.jpb.re.toolwindow.palette

import com.intellij.jpb.re.toolwindow.palette.item.ReColumnsItem
import com.intellij.jpb.ui.toolwindow.palette.EntityPaletteItemsContributor
import com.intellij.jpb.ui.toolwindow.palette.item.Item

class ReEntityPaletteItemsContributor : EntityPaletteItemsContributor {

  override fun entityItems(): List<Item> = listOf(ReColumnsItem.INSTANCE)
}
