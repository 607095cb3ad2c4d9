/*
 * Intention that creates a Spring Data projection from a repository file. It is available only in
 * a JPA module of a Spring Data project whose file is a repository. When invoked, it opens the
 * projection dialog in the file's directory, preselects the repository's domain entity and
 * prefills the class name from the reference text. It then opens each created class and rebinds
 * the reference to the last one.
 */
package com.intellij.jpb.inspection.fix

import com.intellij.codeInsight.FileModificationService
import com.intellij.codeInsight.intention.impl.BaseIntentionAction
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.repository.RepositorySearch
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpa.jpb.model.util.module
import com.intellij.jpb.JpbIcons
import com.intellij.jpb.action.creation.projection.ProjectionCreateDialog
import com.intellij.jpb.pojo.PojoBean
import com.intellij.jpb.pojo.PojoBeanFactory
import com.intellij.openapi.application.runWriteAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Iconable
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiReference
import javax.swing.Icon

open class CreateProjectionFix(val ref: PsiReference) : BaseIntentionAction(), Iconable {
  override fun isAvailable(project: Project, editor: Editor?, file: PsiFile?): Boolean {
    file ?: return false
    return JpaUtils.isJpaProject(project, file.module) && JpaUtils.isSpringDataProject(project) && RepositorySearch.isRepository(file)
  }

  override fun invoke(project: Project, editor: Editor?, file: PsiFile?) {
    file ?: return
    val element = ref.element
    // Aborts if the element holding the reference cannot be prepared for writing.
    if (!FileModificationService.getInstance().preparePsiElementForWrite(element)) {
      return
    }

    // Assumes the file lies in a directory; a file without one throws here.
    val dir = file.containingDirectory!!
    val dialog = ProjectionCreateDialog(project, dir)
    val domainEntity = findDomainEntity(file)
    if (domainEntity != null) {
      dialog.selectPojoBean(domainEntity)
    }
    element.text?.let {
      dialog.setClassName(it)
    }
    @Suppress("UNCHECKED_CAST")
    val classes = dialog.showAndGetResult() as List<PsiClass>?
    if (classes != null) {
      classes.forEach {
        it.navigate(false)
      }
      if (classes.isNotEmpty()) {
        // Rebinding changes the PSI and needs its own write action, because startInWriteAction
        // returns false.
        runWriteAction {
          ref.bindToElement(classes.last())
        }
      }
    }
  }

  /**
   * Resolves repository file to repository class, then to domain class, then to bean. Any missing
   * step yields null, and the dialog then opens without a preselected entity.
   */
  private fun findDomainEntity(file: PsiFile): PojoBean? {
    val repositoryClass = RepositorySearch.getRepositoryClass(file) ?: return null
    val repoSearch = RepositorySearch.getInstance(file.project)
    val domainJavaClass = repoSearch.getDomainClass(repositoryClass) ?: return null
    return PojoBeanFactory.getBean(domainJavaClass);
  }

  override fun startInWriteAction(): Boolean {
    return false
  }

  override fun getFamilyName(): String {
    return text
  }

  override fun getText(): String {
    return JpaModelBundle.message("fixes.create.jpa.projection")
  }

  override fun getIcon(flags: Int): Icon {
    return JpbIcons.BuddyIcon
  }

}
