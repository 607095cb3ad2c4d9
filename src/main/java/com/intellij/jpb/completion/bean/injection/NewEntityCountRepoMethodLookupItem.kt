/*
 * Completion item that, once accepted, waits for the event queue, resolves the repository class
 * and wraps it in a CountRepositoryMethodActionHandler. handleMethodInsert then runs with the
 * original insertion context and that handler, whose callback forwards a created method and its
 * bean class to executeWriteCommandAction.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.openapi.application.ApplicationManager
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod

class NewEntityCountRepoMethodLookupItem(repoClass: PsiClass) : CountRepoMethodLookupItem(repoClass) {
    override fun handleInsert(context: InsertionContext) {
        ApplicationManager.getApplication().invokeLater {
            // Runs later on the event queue. If repositoryClassPointer yields null by then,
            // this item inserts nothing.
            val repositoryClass = repositoryClassPointer ?: return@invokeLater
            val project = repositoryClass.project
            val repositoryMethodActionHandler = CountRepositoryMethodActionHandler(
                repositoryClass
            ) { createdMethod: PsiMethod?, beanClass: PsiClass? ->
                if (createdMethod == null) return@CountRepositoryMethodActionHandler
                executeWriteCommandAction(project, repositoryClass, beanClass, createdMethod, context)
            }
            handleMethodInsert(context, repositoryClass, repositoryMethodActionHandler)
        }
    }
}
