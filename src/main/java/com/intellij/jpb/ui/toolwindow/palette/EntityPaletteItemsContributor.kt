/*
 * Extension point through which plugins supply palette items in four groups: entities, JPA audit,
 * JPA Liquibase and entity attributes. Each instance method defaults to an empty list, so a
 * contributor overrides only the groups it fills. The companion functions build a group by
 * concatenating every registered extension's items, in extension-list order.
 */
package com.intellij.jpb.ui.toolwindow.palette

import com.intellij.jpb.ui.toolwindow.palette.item.Item
import com.intellij.openapi.extensions.ExtensionPointName

interface EntityPaletteItemsContributor {
    fun entityItems(): List<Item> = emptyList()
    fun jpaAuditItems(): List<Item> = emptyList()
    fun jpaLiquibaseItems(): List<Item> = emptyList()
    fun entityAttributeItems(): List<Item> = emptyList()

    companion object {
        val EP = ExtensionPointName.create<EntityPaletteItemsContributor>("com.intellij.jpb.palette.entityItems")

        fun entityItems(): List<Item> = EP.extensionList.flatMap { it.entityItems() }

        fun jpaAuditItems(): List<Item> = EP.extensionList.flatMap { it.jpaAuditItems() }

        fun jpaLiquibaseItems(): List<Item> = EP.extensionList.flatMap { it.jpaLiquibaseItems() }

        fun entityAttributeItems(): List<Item> = EP.extensionList.flatMap { it.entityAttributeItems() }
    }
}
