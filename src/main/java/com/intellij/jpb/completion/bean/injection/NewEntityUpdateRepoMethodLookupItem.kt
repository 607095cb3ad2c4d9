/*
 * Replaces the inherited insert step without calling it: on a later UI event it re-reads the
 * repository class and runs an update-method action handler for it. A produced method is handed to
 * a write command with the completion context.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.openapi.application.ApplicationManager
import com.intellij.psi.PsiClass

class NewEntityUpdateRepoMethodLookupItem(repoClass: PsiClass) : UpdateRepoMethodLookupItem(repoClass) {
  override fun handleInsert(context: InsertionContext) {
    ApplicationManager.getApplication().invokeLater {
      // The class is read inside the deferred block, so a class gone by then ends the insert
      // quietly.
      val repositoryClass = repositoryClassPointer ?: return@invokeLater
      val project = repositoryClass.project
      handleMethodInsert(context, repositoryClass, UpdateRepositoryMethodActionHandler(repositoryClass) { updateMethod, psiClass ->
        updateMethod ?: return@UpdateRepositoryMethodActionHandler
        // A null method from the handler means nothing is written.
        executeWriteCommandAction(project, repositoryClass, psiClass, updateMethod, context)
      })
    }
  }

}
