/*
 * Completion item that, once accepted, defers to the event queue, resolves the repository class
 * and wraps it in a DeleteRepositoryMethodActionHandler. handleMethodInsert then runs with the
 * original insertion context and that handler, whose callback passes a created method and its bean
 * class on to executeWriteCommandAction.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.openapi.application.ApplicationManager
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod

class NewEntityDeleteRepoMethodLookupItem(repoClass: PsiClass) : DeleteRepoMethodLookupItem(repoClass) {

    override fun handleInsert(context: InsertionContext) {
        ApplicationManager.getApplication().invokeLater {
            // Deferred to the event queue. A null from repositoryClassPointer at that point
            // ends the insert quietly.
            val repositoryClass = repositoryClassPointer ?: return@invokeLater
            val project = repositoryClass.project
            val repositoryMethodActionHandler = DeleteRepositoryMethodActionHandler(
                repositoryClass
            ) { createdMethod: PsiMethod?, beanClass: PsiClass? ->
                if (createdMethod == null) return@DeleteRepositoryMethodActionHandler
                executeWriteCommandAction(project, repositoryClass, beanClass, createdMethod, context)
            }
            handleMethodInsert(context, repositoryClass, repositoryMethodActionHandler)
        }

    }

}
