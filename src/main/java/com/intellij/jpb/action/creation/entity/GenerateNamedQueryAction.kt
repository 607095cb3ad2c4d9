/*
 * An entity generate action that opens a palette popup of named-query items. It is offered only
 * for classes that pass the base check and are persistent entities.
 */
package com.intellij.jpb.action.creation.entity

import com.intellij.jpa.jpb.model.action.creation.entity.EntityGenerateAction
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpb.action.PaletteCodeInsightActionHandler
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.palette.JpaItemComponentsStore
import com.intellij.jpb.ui.toolwindow.palette.item.Item
import com.intellij.psi.PsiClass

class GenerateNamedQueryAction : EntityGenerateAction(MyCodeInsightActionHandler()) {

    /**
     * Supplies the popup title and the fixed list of named-query palette items that the action
     * shows.
     */
    class MyCodeInsightActionHandler : PaletteCodeInsightActionHandler() {
        override fun getPopupTitle(): String = JpaBuddyBundle.message("Palette.category.namedQuery")
        override fun getPaletteItems(): List<Item> = JpaItemComponentsStore.NAMED_QUERIES
    }

    /**
     * Both conditions must hold, so a class that is not a persistent entity never gets this
     * action.
     */
    override fun isValidForClass(targetClass: PsiClass): Boolean {
        return super.isValidForClass(targetClass) && EntityUtil.isPersistentEntity(targetClass)
    }
}
