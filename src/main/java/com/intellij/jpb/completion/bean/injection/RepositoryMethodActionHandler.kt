/*
 * Popup handler for choosing a repository method type, tied to one repository class. When an item
 * is picked it resolves that class's file and editor. Repository items are pointed at that editor
 * and given the creation callback, then any item is run against the repository file.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.repository.RepositorySearch
import com.intellij.jpa.jpb.model.util.getEditor
import com.intellij.jpb.action.PaletteCodeInsightActionHandler
import com.intellij.jpb.pojo.DomainEntityType
import com.intellij.jpb.ui.toolwindow.palette.RepositoryItem
import com.intellij.jpb.ui.toolwindow.palette.item.Item
import com.intellij.jpb.util.PojoBeanUtils
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiMethod

abstract class RepositoryMethodActionHandler(
  private val repoClass: PsiClass,
  // first arg return method created and second param return new repository created if need to create
  private var methodCreatedHandler: (PsiMethod?, PsiClass?) -> Unit,
) : PaletteCodeInsightActionHandler() {

  override fun getPopupTitle(): String = JpaModelBundle.message("select.repository.method.type")

  override fun itemActionPerformed(item: Item, project: Project, file: PsiFile) {
    // Without a file or an open editor for the repository class, the picked item is never run.
    val repoPsiFile = repoClass.containingFile ?: return
    val textEditor = repoClass.getEditor() ?: return
    if (item is RepositoryItem) {
      item.targetRepositoryFileEditor = textEditor
      item.methodCreatedHandler = methodCreatedHandler
    }

    item.actionPerformed(project, repoPsiFile, false)
  }

  /**
   * A repository with no known domain type counts as not supporting domain queries.
   */
  protected fun isDomainQuerySupported(): Boolean = getDomainEntityType(repoClass)?.isQuerySupported ?: false

  /**
   * The search uses the project of the held class but looks up the domain class of the class
   * passed in.
   */
  fun getDomainEntityType(repositoryClass: PsiClass): DomainEntityType? =
    RepositorySearch.getInstance(repoClass.project).getDomainClass(repositoryClass)?.let { PojoBeanUtils.getDomainType(it) }
}
