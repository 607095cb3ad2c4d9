/*
 * Adds a creation action that appears only in Hibernate projects. It opens the Hibernate event
 * dialog for the chosen directory and returns the file the dialog produced as the created element.
 */
package com.intellij.jpb.action.creation.hibernateEvent

import com.intellij.jpa.jpb.model.action.JpbElementCreationAction
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

class CreateHibernateEventAction : JpbElementCreationAction() {

    companion object {
        const val ID: String = "JpbCreateHibernateEvent"
    }

    override fun createElements(project: Project, event: AnActionEvent, directory: PsiDirectory): Array<PsiElement> {
        val dialog = HibernateEventProvider.INSTANCE.getHibernateEventDialog(project, directory)
        // A null dialog result, such as a cancelled dialog, becomes an empty array, so nothing is
        // reported as created.
        val file = dialog.showAndGetResult() as PsiFile? ?: return PsiElement.EMPTY_ARRAY
        return arrayOf(file)
    }

    override fun isNonIdeaViewVisibleAction(e: AnActionEvent): Boolean = false

    override fun customUpdate(e: AnActionEvent, project: Project) {
        // Hiding and disabling the action before calling super means the base update logic is
        // skipped for non-Hibernate projects.
        if (!JpaUtils.isHibernateProject(project)) {
            e.presentation.setEnabledAndVisible(false)
            return
        }
        super.customUpdate(e, project)
    }

}
