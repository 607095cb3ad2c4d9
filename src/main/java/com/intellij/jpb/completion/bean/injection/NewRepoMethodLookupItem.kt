/*
 * Base for completion entries that create a new repository method. After default insertion, a
 * later UI event builds the subclass's action handler for the held class and invokes it on that
 * class's file. The handler calls back with the created method and, when one had to be made, a new
 * repository. The callback then inserts that method inside a write command.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementPresentation
import com.intellij.jpa.jpb.model.repository.RepositorySearch
import com.intellij.jpa.jpb.model.util.HPsiUtil
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod
import javax.swing.Icon

abstract class NewRepoMethodLookupItem(repositoryClass: PsiClass) : LookupElement() {
  protected val repositoryClassPointer: PsiClass? by HPsiUtil.psiDelegate(repositoryClass)

  abstract fun getIcon(): Icon

  abstract fun createRepositoryMethodActionHandler(
    repoClass: PsiClass,
    methodCreatedHandler: (PsiMethod?, PsiClass?) -> Unit
  ): RepositoryMethodActionHandler

  override fun handleInsert(context: InsertionContext) {
    super.handleInsert(context)
    ApplicationManager.getApplication().invokeLater {
      var repositoryClass: PsiClass = repositoryClassPointer ?: return@invokeLater
      val repositoryMethodActionHandler = createRepositoryMethodActionHandler(repositoryClass) { method, repositoryClassResult ->
        if (!RepositorySearch.isRepository(repositoryClass)) {
          repositoryClass = repositoryClassResult ?: return@createRepositoryMethodActionHandler
        }
        // A null method means the action produced nothing, so nothing is inserted.
        method ?: return@createRepositoryMethodActionHandler
        val project = repositoryClass.project
        WriteCommandAction.runWriteCommandAction(project) {
          // The created repository is preferred over the held class whenever both exist.
          ExistBeanMethodLookupElement(repositoryClassResult ?: repositoryClass, method).handleInsert(context)
        }
      }
      repositoryMethodActionHandler.invoke(repositoryClass.project, context.editor, repositoryClass.containingFile)
    }
  }

  override fun renderElement(presentation: LookupElementPresentation) {
    super.renderElement(presentation)
    presentation.itemText = "$lookupString..."
    presentation.icon = getIcon()
    presentation.setTailText("", true)
    presentation.typeText = "create repository method in ${repositoryClassPointer?.name}"
  }
}
