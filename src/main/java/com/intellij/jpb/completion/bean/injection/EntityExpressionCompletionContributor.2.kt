package com.intellij.jpb.completion.bean.injection

import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.jpa.jpb.model.repository.RepositorySearch
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod

/**
 * Runs the method-creation handler for the repository's file once the editor is free.
 */
private fun handleMethodInsert(context: InsertionContext, repositoryClass: PsiClass, methodActionHandler: RepositoryMethodActionHandler) {
  // Deferred with invokeLater so the handler runs after the current insertion has returned, not
  // inside it.
  ApplicationManager.getApplication().invokeLater {
    methodActionHandler.invoke(repositoryClass.project, context.editor, repositoryClass.containingFile)
  }
}

private fun executeWriteCommandAction(project: Project, repositoryClass: PsiClass, psiClass: PsiClass?, createdMethod: PsiMethod, context: InsertionContext) {
  // Wrapped in a write command so the PSI edit is allowed and undoes as one step.
  WriteCommandAction.runWriteCommandAction(project, Runnable {
    // Fall back to the given class when the original one is not a repository; give up if there is none
    val realRepositoryClass = when {
      RepositorySearch.isRepository(repositoryClass) -> repositoryClass
      psiClass != null -> psiClass
      else -> return@Runnable
    }
    // psiClass wins whenever it is given. realRepositoryClass only matters when psiClass is null,
    // and then it equals repositoryClass.
    val teRepositoryClass = psiClass ?: realRepositoryClass
    ExistBeanMethodLookupElement(teRepositoryClass, createdMethod).handleInsert(context)
  })
}
