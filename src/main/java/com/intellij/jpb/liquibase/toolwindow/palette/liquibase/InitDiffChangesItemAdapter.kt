/*
 * Lets a DiffChangesItem appear in the palette under the other category by passing its caption,
 * icon and action straight through to the wrapped item.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase

import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore
import com.intellij.jpb.ui.toolwindow.palette.item.Item
import com.intellij.liquibase.common.action.DiffChangesItem
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

class InitDiffChangesItemAdapter(private val liquibaseItem: DiffChangesItem)
    : Item(ItemComponentsStore.OTHER_CATEGORY) {

    override fun getCaption() = liquibaseItem.caption
    override fun getIcon() = liquibaseItem.icon

    override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
        liquibaseItem.actionPerformed(project, psiFile, insertToCaretPosition)
    }
}
