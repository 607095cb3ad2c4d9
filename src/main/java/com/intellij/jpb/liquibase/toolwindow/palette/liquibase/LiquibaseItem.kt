/*
 * Base for palette items that open a Liquibase dialog for the current changelog. actionPerformed
 * acts only on XML files whose DOM root is a DatabaseChangeLog. It has the subclass create the
 * dialog, then initializes and titles it, runs the initLiquibaseDialog hook, and shows it. When
 * the user confirms, the editor moves to the tag the dialog added last.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase

import com.intellij.icons.AllIcons
import com.intellij.jpb.ui.toolwindow.palette.item.Item
import com.intellij.liquibase.common.dom.DatabaseChangeLog
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.psi.xml.XmlFile
import com.intellij.util.PsiNavigateUtil
import com.intellij.util.xml.DomManager
import org.jetbrains.annotations.Nls
import javax.swing.Icon

abstract class LiquibaseItem<T : LiquibaseDialog>(
    @Nls category: String,
    icon: Icon = AllIcons.Nodes.Tag
) : Item(category, icon) {

    override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
        val logger = Logger.getInstance(LiquibaseItem::class.java)
        logger.debug("actionPerformed start")
        if (psiFile !is XmlFile) {
            return
        }

        val domManager = DomManager.getDomManager(project)
        // Files that are not Liquibase changelogs end the action silently.
        val fileElement = domManager.getFileElement(psiFile, DatabaseChangeLog::class.java) ?: return

        logger.debug("create liquibase dialog")
        val liquibaseDialog = createLiquibaseDialog(project, fileElement.rootElement)
        // The dialog is initialized and titled before the hook runs, so subclass setup works on a
        // ready dialog.
        liquibaseDialog.init()
        liquibaseDialog.title = captionWithCategory
        initLiquibaseDialog(liquibaseDialog, psiFile)

        logger.debug("dialog show and get")
        // The editor moves only when the dialog is confirmed and its last added tag can still be
        // resolved to an element.
        if (liquibaseDialog.showAndGet()) {
            liquibaseDialog.getLastAddedTag()?.element?.let { PsiNavigateUtil.navigate(it) }
        }
    }


    /**
     * Does nothing by default; subclasses override it to preset the dialog from the file.
     */
    open fun initLiquibaseDialog(liquibaseDialog: T, psiFile: XmlFile) {}
    abstract fun createLiquibaseDialog(project: Project, dbChangeLog: DatabaseChangeLog): T
}
