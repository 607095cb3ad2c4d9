/*
 * Defines an entity-generation action whose handler opens a palette popup, under a localized
 * title, listing just the reverse-engineering columns item.
 */
package com.intellij.jpb.re.action

import com.intellij.jpa.jpb.model.action.creation.entity.EntityGenerateAction
import com.intellij.jpb.action.PaletteCodeInsightActionHandler
import com.intellij.jpb.re.toolwindow.palette.item.ReColumnsItem
import com.intellij.re.msg.ReBundle

class CreateReverseEngineeringItemAction :  EntityGenerateAction(MyInsightActionHandler()) {
  companion object {
    const val ID = "CreateReverseEngineeringItem"
  }

  internal class MyInsightActionHandler : PaletteCodeInsightActionHandler() {
    /**
     * A one-element list, so the popup offers the single ReColumnsItem entry and nothing else.
     */
    override fun getPaletteItems()= listOf(ReColumnsItem.INSTANCE)
    override fun getPopupTitle() = ReBundle.message("popup.title.reverse.engineering")
  }
}
