/*
 * Extension point for extra palette items: the companion's items() joins each registered
 * contributor's list in extension order, and a contributor that overrides nothing adds no items.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.type

import com.intellij.jpb.ui.toolwindow.palette.item.Item
import com.intellij.openapi.extensions.ExtensionPointName

interface LiquibasePaletteItemsContributor {
    fun items(): List<Item> = emptyList()

    companion object {
        private val EP = ExtensionPointName.create<LiquibasePaletteItemsContributor>("com.intellij.jpb.liquibase.palette")

        fun items(): List<Item> = EP.extensionList.flatMap { it.items() }
    }
}
