/*
 * Shows a header toolbar in SQL file editors with three Flyway DDL actions, looked up by ID from
 * the global action manager. It builds no panel for non-SQL files, when `JpaUtils.isUltimate()` is
 * true, or when the designer tool window state turns the SQL toolbar off.
 */
package com.intellij.jpb.flyway.enp

import com.intellij.jpa.jpb.model.util.FileTypeUtil
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpb.enp.JpbEditorHeaderComponent
import com.intellij.jpb.enp.JpbEditorNotificationProvider
import com.intellij.jpb.flyway.database.GenerateDiffDdlChangesAction
import com.intellij.jpb.ui.toolwindow.state.JpaToolWindowStateManager
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.psi.PsiFile

import javax.swing.JComponent

class SqlEditorNotificationProvider : JpbEditorNotificationProvider() {

    override fun createNotificationPanel(psiFile: PsiFile): JComponent? {
        // Both checks run before any action lookup, so files that are not SQL never touch the
        // action manager or the tool window state.
        if (!FileTypeUtil.isSqlFile(psiFile) || JpaUtils.isUltimate()) {
            return null
        }
        // The state is read again on each call, so a change to it applies to the next panel
        // created.
        val designerState = JpaToolWindowStateManager.getInstance().currentState
        if (!designerState.isSqlEditorToolBarAvailable()) {
            return null
        }

        val actionManager = ActionManager.getInstance()
        // Actions appear in the order they are added: add DDL change, generate initial schema,
        // then generate diff changes.
        val actionGroup = DefaultActionGroup().apply {
            add(actionManager.getAction("JpbFlywayAddDdlChange"))
            add(actionManager.getAction("FlywayGenerateInitDdlSchema"))
            add(actionManager.getAction(GenerateDiffDdlChangesAction.ID))
        }

        // The header component gets the ready group via `initActionGroup` and holds no further
        // logic here.
        return JpbEditorHeaderComponent().apply {
            initActionGroup(actionGroup)
        }
    }
}
