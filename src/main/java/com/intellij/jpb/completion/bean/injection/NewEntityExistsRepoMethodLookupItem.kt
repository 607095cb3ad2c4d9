/*
 * Completion item that, once accepted, defers to the event queue, resolves the repository class
 * and wraps it in an ExistsRepositoryMethodActionHandler. handleMethodInsert then runs with the
 * original insertion context and that handler, whose callback sends a created method and its bean
 * class to executeWriteCommandAction.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.openapi.application.ApplicationManager
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod

class NewEntityExistsRepoMethodLookupItem(repoClass: PsiClass) : ExistsRepoMethodLookupItem(repoClass) {

    override fun handleInsert(context: InsertionContext) {
        ApplicationManager.getApplication().invokeLater {
            // Runs later on the event queue. A null from repositoryClassPointer then means
            // nothing is inserted.
            val repositoryClass = repositoryClassPointer ?: return@invokeLater
            val project = repositoryClass.project
            val repositoryMethodActionHandler = ExistsRepositoryMethodActionHandler(
                repositoryClass
            ) { createdMethod: PsiMethod?, beanClass: PsiClass? ->
                if (createdMethod == null) return@ExistsRepositoryMethodActionHandler
                executeWriteCommandAction(project, repositoryClass, beanClass, createdMethod, context)
            }
            handleMethodInsert(context, repositoryClass, repositoryMethodActionHandler)
        }

    }

}
