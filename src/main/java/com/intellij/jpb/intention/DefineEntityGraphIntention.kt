/*
 * Offers, on a Spring Data repository method, to open RepositoryGraphEditor for defining an entity
 * graph. isAvailable walks from the caret element to the enclosing method. It requires the
 * containing class to be a repository whose domain class is an entity, and rejects @Modifying
 * methods. It then accepts either @Query methods or derived methods whose parsed type is Find.
 * invoke finds the method at the caret again through findRepositoryMethod and shows the editor
 * without repeating those repository checks.
 */
package com.intellij.jpb.intention

import com.intellij.codeInsight.AnnotationUtil
import com.intellij.codeInsight.FileModificationService
import com.intellij.icons.AllIcons
import com.intellij.jpa.jpb.model.InspectorModel
import com.intellij.jpa.jpb.model.action.InspectorAction
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.repository.RepositoryMethod
import com.intellij.jpa.jpb.model.repository.RepositoryMethodPsi
import com.intellij.jpa.jpb.model.repository.RepositorySearch
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpb.ui.toolwindow.inspector.RepositoryInspectorModel
import com.intellij.jpb.ui.toolwindow.inspector.prop.repo.RepositoryGraphEditor
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Iconable
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiMethod

import javax.swing.Icon

import org.jetbrains.uast.UMethod
import org.jetbrains.uast.getUastParentOfType

class DefineEntityGraphIntention : JpaBaseIntentionAction(), Iconable, InspectorAction {

    override fun getText(): String = familyName


    override fun getFamilyName(): String = JpaModelBundle.message("define.entity.graph")

    override fun isAvailable(project: Project, editor: Editor?, file: PsiFile?): Boolean {
        if (!super.isAvailable(project, editor, file)) {
            return false
        }

        if (editor == null || file == null) {
            return false
        }

        val offset = editor.caretModel.offset
        val psiElement = file.findElementAt(offset) ?: return false
        val repoMethod = psiElement.getUastParentOfType<UMethod>() ?: return false
        val repoMethodJavaPsi = repoMethod.javaPsi as? PsiMethod ?: return false
        val containingClass = repoMethodJavaPsi.containingClass ?: return false
        if (!RepositorySearch.isRepository(containingClass)) {
            return false
        }

        // Checked before the @Query shortcut, so a method carrying both @Modifying and @Query is
        // refused.
        if (AnnotationUtil.findAnnotation(repoMethodJavaPsi, "org.springframework.data.jpa.repository.Modifying") != null) {
            return false
        }


        val repositorySearch = RepositorySearch.getInstance(project)
        val domainClass = repositorySearch.getDomainClass(containingClass) ?: return false
        if (!EntityUtil.isEntity(domainClass)) return false
        // @Query methods are accepted without parsing the method name into a method type.
        if (AnnotationUtil.findAnnotation(repoMethodJavaPsi, "org.springframework.data.jpa.repository.Query") != null) {
            return true
        }

        val repoMethodPsi = RepositoryMethodPsi.getInstance(repoMethodJavaPsi)
        // Parsing the method type may throw for methods it cannot interpret; any exception is
        // treated as not applicable instead of reaching the platform.
        return try {
            repoMethodPsi.type == RepositoryMethod.MethodType.Find
        } catch (e: Exception) {
            false
        }

    }

    override fun invoke(project: Project, editor: Editor?, file: PsiFile?) {
        if (editor == null || file == null) {
            return
        }

        // If the file cannot be made writable, the editor is never shown.
        if (!FileModificationService.getInstance().prepareFileForWrite(file)) {
            return
        }

        val repoMethodPsi = findRepositoryMethod(editor, file) ?: return
        RepositoryGraphEditor(repoMethodPsi).show()
    }

    /**
     * Repeats the caret-to-method steps of isAvailable but skips the repository and entity checks.
     * It returns null when the caret is not inside a method with a Java PsiMethod.
     */
    private fun findRepositoryMethod(editor: Editor, file: PsiFile): RepositoryMethodPsi? {
        val offset = editor.caretModel.offset
        val psiElement = file.findElementAt(offset) ?: return null
        val repoMethod = psiElement.getUastParentOfType<UMethod>() ?: return null
        val repoMethodJavaPsi = repoMethod.javaPsi as? PsiMethod ?: return null
        return RepositoryMethodPsi.getInstance(repoMethodJavaPsi)
    }



    override fun getIcon(flags: Int): Icon {
        return AllIcons.Graph.Layout
    }

    /**
     * The editor dialog is opened outside a write action.
     */
    override fun startInWriteAction(): Boolean {
        return false
    }

    /**
     * Makes the same action available from the inspector when a RepositoryInspectorModel is
     * selected.
     */
    override fun getAcceptableModelClasses(): List<Class<out InspectorModel>> {
        return listOf(RepositoryInspectorModel::class.java)
    }

}
