/*
 * Offers to create a Spring Data repository for an unresolved reference and then binds the
 * reference to it. invoke opens a JPA repository creation dialog in the current file's directory,
 * with the class name fixed to the reference's canonical text. After the dialog closes, it opens
 * every created result and binds the reference to the first class found in the first result.
 */
package com.intellij.jpb.codeinsight

import com.intellij.codeInsight.intention.impl.BaseIntentionAction
import com.intellij.jpa.jpb.model.reference.TemplateHelper
import com.intellij.jpa.jpb.model.util.HPsiUtil
import com.intellij.jpb.JpbIcons
import com.intellij.jpb.action.creation.repository.RepositoryCreationDialog
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.pojo.DomainEntityType
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Iconable
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiReference

import javax.swing.Icon

internal class CreateRepositoryFix(val ref: PsiReference) : BaseIntentionAction(), Iconable {
    override fun getText(): String {
        return "${familyName}..."
    }

    override fun getFamilyName(): String {
        return "${JpaBuddyBundle.message("create")} ${JpaBuddyBundle.message("spring.data.repository")}"
    }

    override fun isAvailable(project: Project, editor: Editor?, file: PsiFile): Boolean {
        // Offered for any file, with no check of the reference itself.
        return true
    }

    override fun getIcon(flags: Int): Icon = JpbIcons.SpringData.Repository

    /**
     * Runs outside a write action so the modal dialog can be shown; the only PSI change is made in
     * the explicit write command below.
     */
    override fun startInWriteAction(): Boolean = false

    override fun invoke(project: Project, editor: Editor?, file: PsiFile) {
        val entityCreationDialog = RepositoryCreationDialog(project, file.containingDirectory, DomainEntityType.JPA)
        entityCreationDialog.setClassNameEnabled(false)
        entityCreationDialog.className = ref.canonicalText
        val results = entityCreationDialog.showAndGetResult()
        if (!results.isNullOrEmpty()) {
            results.forEach { obj -> obj.navigate(false) }
            // If the first result holds no class, the reference is left unbound.
            val repositoryClass = HPsiUtil.getFirstClass(results.first()) ?: return
            WriteCommandAction.runWriteCommandAction(project) {
                TemplateHelper.getInstance(ref.element)?.bindToElement(ref, repositoryClass)
            }
        }
    }
}
