/*
 * An entity generate action that opens a "JPA utilities" palette popup. The popup offers items
 * that add equals/hashCode and toString to the entity.
 */
package com.intellij.jpb.action.creation.entity

import com.intellij.jpa.jpb.model.action.creation.entity.EntityGenerateAction
import com.intellij.jpb.JpbIcons
import com.intellij.jpb.action.PaletteCodeInsightActionHandler
import com.intellij.jpb.action.creation.entity.item.AddEqualsAndHashCodeItem
import com.intellij.jpb.action.creation.entity.item.AddToStringItem
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.palette.item.Item

class GenerateUtilitiesAction : EntityGenerateAction(MyInsightActionHandler()) {

    private class MyInsightActionHandler : PaletteCodeInsightActionHandler() {
        override fun getPopupTitle(): String =
            JpaBuddyBundle.message("popup.title.jpa.utilities")
        /**
         * Builds a new list with two items each time it is called, in this order: equals and
         * hashCode first, then toString.
         */
        override fun getPaletteItems(): List<Item> =
            listOf(AddEqualsAndHashCodeItem(JpbIcons.Jpa.EqualsAndHashcode), AddToStringItem(JpbIcons.Jpa.ToString))
    }
}
