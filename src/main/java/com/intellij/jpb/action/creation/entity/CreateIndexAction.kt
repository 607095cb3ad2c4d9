/*
 * Offers a popup with two palette items, an index and a unique constraint, for generating into an
 * entity. The private handler supplies those items and the popup title to the shared palette
 * insight handler.
 */
package com.intellij.jpb.action.creation.entity

import com.intellij.jpa.jpb.model.action.creation.entity.EntityGenerateAction
import com.intellij.jpb.action.PaletteCodeInsightActionHandler
import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore
import com.intellij.jpb.ui.toolwindow.palette.item.IndexItem

class CreateIndexAction : EntityGenerateAction(MyInsightActionHandler()) {

  private class MyInsightActionHandler : PaletteCodeInsightActionHandler() {
    override fun getPaletteItems(): List<IndexItem> {
      // Both items are filed under the other category, while the popup title uses the indexes
      // category.
      val category = ItemComponentsStore.OTHER_CATEGORY
      return listOf(
        IndexItem(IndexItem.NewType.INDEX, category),
        IndexItem(IndexItem.NewType.UNIQUE_CONSTRAINT, category)
      )
    }

    override fun getPopupTitle(): String? {
      return ItemComponentsStore.INDEXES_CATEGORY
    }
  }
}
