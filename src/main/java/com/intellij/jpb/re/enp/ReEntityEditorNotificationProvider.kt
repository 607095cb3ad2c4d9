/*
 * Replaces the entity editor's "add entity attribute" menu with one that also offers
 * reverse-engineering columns, attributes from DTO and Spring audit entries after the standard
 * attribute items.
 */
package com.intellij.jpb.re.enp

import com.intellij.jpa.jpb.model.core.enp.EntityEditorActionProvider
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpb.JpbIcons
import com.intellij.jpb.enp.FlatPaletteItemActionGroup
import com.intellij.jpb.enp.SeparatorItem
import com.intellij.jpb.re.toolwindow.palette.item.ReColumnsItem
import com.intellij.jpb.ui.toolwindow.palette.JpaItemComponentsStore
import com.intellij.jpb.ui.toolwindow.palette.item.AttributesFromDtoItem
import com.intellij.jpb.ui.toolwindow.palette.item.Item
import com.intellij.jpb.ui.toolwindow.palette.item.SpringAuditItem
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.psi.PsiClass

class ReEntityEditorNotificationProvider : EntityEditorActionProvider {

  override fun createActions(actionGroup: DefaultActionGroup, entityClass: PsiClass) {
    // Matches the existing group by its localized template text, so only the first group with that
    // label is replaced; if none matches, the action group is left untouched.
    actionGroup.childActionsOrStubs.filterIsInstance<FlatPaletteItemActionGroup>().find { it.getTemplateText() == JpaModelBundle.message("add.entity.attribute") }?.let {
      // The new group keeps the same label, sorts the standard items, then adds a separator named
      // after the ReColumnsItem category before the three extra items.
      actionGroup.replaceAction(it, FlatPaletteItemActionGroup(
        text = JpaModelBundle.message("add.entity.attribute"),
        items = JpaItemComponentsStore.ENTITY_ATTRIBUTE_ITEMS.sorted() + listOf<Item>(SeparatorItem(ReColumnsItem.INSTANCE.category), ReColumnsItem.INSTANCE, AttributesFromDtoItem.INSTANCE, SpringAuditItem.INSTANCE),
        icon = JpbIcons.Persistence.StandardBasic))
    }
  }
}
