/*
 * Completion item that, once accepted, defers to the event queue, resolves the repository class
 * and wraps it in a FindRepositoryMethodActionHandler. handleMethodInsert then runs with the
 * original insertion context and that handler, whose callback hands a created method and its bean
 * class to executeWriteCommandAction.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.openapi.application.ApplicationManager
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod

class NewEntityFindRepoMethodLookupItem(repoClass: PsiClass) : FindRepoMethodLookupItem(repoClass) {

    override fun handleInsert(context: InsertionContext) {
        ApplicationManager.getApplication().invokeLater {
            // Deferred to the event queue. If repositoryClassPointer yields null by then, the
            // insert stops silently.
            val repositoryClass = repositoryClassPointer ?: return@invokeLater
            val project = repositoryClass.project
            val repositoryMethodActionHandler = FindRepositoryMethodActionHandler(
                repositoryClass
            ) { createdMethod: PsiMethod?, beanClass: PsiClass? ->
                if (createdMethod == null) return@FindRepositoryMethodActionHandler
                executeWriteCommandAction(project, repositoryClass, beanClass, createdMethod, context)
            }
            handleMethodInsert(context, repositoryClass, repositoryMethodActionHandler)
        }

    }

}
