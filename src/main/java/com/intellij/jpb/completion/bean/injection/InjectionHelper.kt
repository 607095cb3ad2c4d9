/*
 * Creates a repository for an entity class by opening RepositoryCreationDialog in single mode with
 * that entity preselected. It returns the first class of the first file the dialog creates.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.jpb.action.creation.repository.RepositoryCreationDialog
import com.intellij.jpb.pojo.PojoBeanFactory
import com.intellij.jpb.util.PojoBeanUtils
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassOwner
import com.intellij.psi.PsiFile

class InjectionHelper {
  companion object {
    fun createRepositoryClass(entityClass: PsiClass) : PsiClass? {
      // Returns null when the entity has no containing file or directory, or when PojoBeanUtils
      // finds no domain type for it.
      val directory = entityClass.containingFile?.containingDirectory ?: return null
      val domainEntityType = PojoBeanUtils.getDomainType(entityClass) ?: return null
      val dialog = RepositoryCreationDialog(entityClass.project, directory, domainEntityType)
      dialog.selectEntities(listOf(PojoBeanFactory.getBean(entityClass)) )
      dialog.mode = RepositoryCreationDialog.SINGLE_MODE
      dialog.changeMode(dialog.mode)
      // A null result, a first file that is not a PsiClassOwner, or a file with no classes all
      // make the method return null.
      val repositoryFiles = dialog.showAndGetResult() as List<PsiFile>?
      return (repositoryFiles?.firstOrNull() as? PsiClassOwner)?.classes?.firstOrNull()
    }
  }
}
