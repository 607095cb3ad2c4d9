/*
 * Builds an editor header toolbar for XML Liquibase changelog files. It returns null, so no panel
 * is shown, for other files or when the tool window state disables the toolbar. Otherwise it fills
 * an action group in this order: an optional update run, the opened-file selection action, a
 * separator, a palette group for adding changes, and the init and diff generators. The group is
 * then handed to a header component that renders it.
 */
package com.intellij.jpb.liquibase.enp

import com.intellij.icons.AllIcons
import com.intellij.ide.scratch.ScratchUtil
import com.intellij.jpa.jpb.model.core.enp.EditorHeaderDelegateAction
import com.intellij.jpb.enp.JpbEditorHeaderComponent
import com.intellij.jpb.enp.JpbEditorNotificationProvider
import com.intellij.jpb.enp.PaletteItemActionGroup
import com.intellij.jpb.liquibase.toolwindow.palette.type.LiquibasePaletteType
import com.intellij.jpb.ui.toolwindow.state.JpaToolWindowStateManager
import com.intellij.liquibase.common.LiquibaseCommandManager
import com.intellij.liquibase.common.LiquibaseConstant
import com.intellij.liquibase.common.icons.LiquibaseCommonIcons
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.liquibase.utils.isMainChangeLog
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.psi.PsiFile
import com.intellij.psi.xml.XmlFile
import javax.swing.JComponent

class LiquibaseEditorNotificationProvider : JpbEditorNotificationProvider() {
    override fun createNotificationPanel(psiFile: PsiFile): JComponent? {
        if (psiFile !is XmlFile || !LiquibaseConstant.isLiquibaseChangeLog(psiFile)) return null

        // The state is read each time a panel is created, so a change to the toolbar setting
        // affects later panels only.
        val aState = JpaToolWindowStateManager.getInstance().currentState
        if (!aState.isLiquibaseEditorToolBarAvailable()) return null

        val actionManager = ActionManager.getInstance()
        val actionGroup = DefaultActionGroup()

        val project = psiFile.project
        val virtualFile = psiFile.virtualFile
        // A null library here means Liquibase is not available in the project. Scratch files do
        // not depend on it.
        val liquibaseModel = LiquibaseCommandManager.getInstance(project).liquibaseLibrary
        val scratchFile = ScratchUtil.isScratch(virtualFile)

        // 'Liquibase Update' is shown for scratch files, or for main changelogs when the Liquibase library is available
        if (scratchFile || liquibaseModel != null && psiFile.isMainChangeLog) {
            // Delegate actions are referenced by action id string, so each id must match a
            // registered action.
            actionGroup.add(EditorHeaderDelegateAction("RunLiquibaseUpdate", LiquibaseResourceBundle.message("liquibase.update"), AllIcons.Actions.Execute))
        }

        // Not offered for scratch files
        if (!scratchFile) {
            // The action is looked up by id in the action manager.
            actionGroup.add(actionManager.getAction("JpbSelectOpenedFileNotificationProvider"))
        }

        actionGroup.addSeparator()
        // Uses the same palette items as the code insight popup, sorted the same way, so both
        // entry points list the changes in one order.
        actionGroup.add(PaletteItemActionGroup(LiquibaseResourceBundle.message("add.liquibase.change"), LiquibasePaletteType.JPA_LIQUIBASE_ITEMS.sorted()))
        actionGroup.add(EditorHeaderDelegateAction("CreateLiquibaseInit", LiquibaseResourceBundle.message("generate.liquibase.init.schema"), LiquibaseCommonIcons.InitLiquibaseChangelog))
        actionGroup.add(EditorHeaderDelegateAction("CreateLiquibaseDiff", LiquibaseResourceBundle.message("generate.liquibase.diff.schema"), LiquibaseCommonIcons.DiffLiquibaseChangelog))

        val component = JpbEditorHeaderComponent()
        component.initActionGroup(actionGroup)
        return component
    }
}
