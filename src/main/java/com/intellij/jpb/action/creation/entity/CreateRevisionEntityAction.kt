/*
 * Action that creates a revision entity class through a dialog. It is hidden unless the project
 * uses Hibernate Envers and has no class annotated as a revision entity yet. Otherwise the base
 * creation action decides visibility.
 */
package com.intellij.jpb.action.creation.entity

import com.intellij.jpa.jpb.model.action.JpbElementCreationAction
import com.intellij.jpa.jpb.model.ed.JpaAnnotationHelper
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.util.PsiNavigateUtil

class CreateRevisionEntityAction : JpbElementCreationAction() {

  override fun customUpdate(e: AnActionEvent, project: Project) {
    if (!JpaUtils.isHibernateEnversProject(project, null)) {
      e.presentation.setEnabledAndVisible(false)
      return
    }

    // A null search result counts as no annotated class found, so the action stays available.
    val isRevisionEntityExistInProject: Boolean =
      JpaAnnotationHelper.findAnnotatedClasses(
        "org.hibernate.envers.RevisionEntity",
        GlobalSearchScope.projectScope(project),
        project
      )?.toList()?.isNotEmpty() ?: false
    if (isRevisionEntityExistInProject) {
      e.presentation.setEnabledAndVisible(false)
      return
    }

    super.customUpdate(e, project)
  }

  override fun createElements(project: Project, event: AnActionEvent, directory: PsiDirectory): Array<PsiElement> {
    // A cancelled dialog or a null result yields an empty array, and no navigation happens.
    val result = RevisionEntityCreationDialog(project, directory)
      .showAndGetResult() as PsiClass?
      ?: return emptyArray()
    // Navigates to the created class before returning it as the single created element.
    PsiNavigateUtil.navigate(result)
    return arrayOf(result)
  }
}
