/*
 * Generate action for SQL files in JPA projects. It opens a popup titled from the message bundle
 * that lists the Flyway SQL palette items, which the palette handler then inserts.
 */
package com.intellij.jpb.flyway.action

import com.intellij.codeInsight.generation.actions.BaseGenerateAction
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.util.FileTypeUtil
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpa.jpb.model.util.module
import com.intellij.jpb.action.PaletteCodeInsightActionHandler
import com.intellij.jpb.flyway.toolwindow.palette.type.FlywayPaletteType
import com.intellij.jpb.ui.toolwindow.palette.item.Item
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

class CreateSqlChangeAction : BaseGenerateAction(MyInsightActionHandler()) {
    override fun isValidForFile(project: Project, editor: Editor, file: PsiFile): Boolean {
        // Both checks must pass: the file must be SQL and its module must belong to a JPA project.
        // Otherwise the action is not offered.
        if (!FileTypeUtil.isSqlFile(file)) return false
        return JpaUtils.isJpaProject(project, file.module)
    }

    class MyInsightActionHandler : PaletteCodeInsightActionHandler() {
        override fun getPopupTitle(): String {
            return JpaModelBundle.message("action.ddl.sql.ddl")
        }

        override fun getPaletteItems(): List<Item> {
            return FlywayPaletteType.SQL_ITEMS
        }
    }
}
