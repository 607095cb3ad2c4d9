/*
 * Code insight action that works only in Liquibase changelog files. When invoked, it opens a
 * palette popup under a localized title that lists every Liquibase palette item in sorted order.
 */
package com.intellij.jpb.liquibase.action

import com.intellij.codeInsight.CodeInsightActionHandler
import com.intellij.codeInsight.actions.CodeInsightAction
import com.intellij.jpb.action.PaletteCodeInsightActionHandler
import com.intellij.jpb.liquibase.toolwindow.palette.type.LiquibasePaletteType
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.palette.item.Item
import com.intellij.liquibase.common.LiquibaseConstant
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

class CreateLiquibaseChangeLogItemAction : CodeInsightAction() {

    private class MyInsightActionHandler : PaletteCodeInsightActionHandler() {

        /**
         * `sorted()` returns a new ordered list, so the shared constant keeps its own order. The
         * items must be comparable for the sort to work.
         */
        override fun getPaletteItems(): List<Item> = LiquibasePaletteType.JPA_LIQUIBASE_ITEMS.sorted()

        override fun getPopupTitle(): String = JpaBuddyBundle.message("popup.title.liquibase.item")
    }

    override fun isValidForFile(project: Project, editor: Editor, file: PsiFile): Boolean {
        return LiquibaseConstant.isLiquibaseChangeLog(file)
    }

    /**
     * A new handler is created on each call, so no popup state carries over between invocations.
     */
    override fun getHandler(): CodeInsightActionHandler {
        return MyInsightActionHandler()
    }
}
