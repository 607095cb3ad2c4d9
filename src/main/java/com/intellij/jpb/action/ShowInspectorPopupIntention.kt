package com.intellij.jpb.action

import com.intellij.codeInsight.intention.PriorityAction
import com.intellij.jpb.JpbIcons
import com.intellij.jpb.intention.JpaBaseIntentionAction
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.JpaDesignerPanel
import com.intellij.jpb.ui.toolwindow.JpaToolWindowManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Iconable
import com.intellij.psi.PsiFile
import javax.swing.Icon

/* Intention that shows the JPA Inspector in a popup next to the editor */
internal class ShowInspectorPopupIntention: JpaBaseIntentionAction(), Iconable, PriorityAction, Comparable<Any> {

    /* QuickFix Definitions */
    override fun getText() = JpaBuddyBundle.message("intention.showInspector")

    /**
     * The family name is the same text as the intention itself.
     */
    override fun getFamilyName() = text

    /**
     * The action only opens a popup and changes no PSI, so it runs outside a write action.
     */
    override fun startInWriteAction() = false

    /* Action Checks/Implementations */
    override fun isAvailable(project: Project, editor: Editor?, file: PsiFile?): Boolean =
        if ((file != null) && (editor != null) && super.isAvailable(project, editor, file)) {
            /*
             * Offer the action as a quick fix only when the Inspector ToolWindow
             * is not displayed and supports being triggered by the
             * current file
             */
            JpaDesignerPanel.isInspectorInvisible(project)
                && JpaToolWindowManager.getInstance(project).getInspector()?.isAvailableToolWindowOnlyByFile(file) ?: false
        } else {
            // Both a file and an editor are needed for the file check and for placing the popup.
            false
        }

    /**
     * The popup is only shown for EditorImpl editors; for any other editor the action does
     * nothing.
     */
    override fun invoke(project: Project, editor: Editor?, file: PsiFile?) {
        (editor as? EditorImpl)?.showInspectorPopup(project)
    }

    /* Icon display & sorting */
    override fun getIcon(flags: Int): Icon = JpbIcons.MinimalisticMode

    /**
     * TOP priority keeps this intention near the head of the intention list.
     */
    override fun getPriority() = PriorityAction.Priority.TOP

    /**
     * Always negative, so this intention sorts before any other it is compared with.
     */
    override fun compareTo(other: Any) = -5

}
