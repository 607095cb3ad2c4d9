/*
 * Default provider: the creator lookup passes through to HibernateEventCreator.getInstance, whose
 * null result is returned unchanged, and each dialog request builds a new HibernateEventDialog for
 * the given project and directory.
 */
package com.intellij.jpb.action.creation.hibernateEvent

import com.intellij.lang.Language
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDirectory

class HibernateEventProviderImpl : HibernateEventProvider {
  override fun getHibernateEventCreator(project: Project, language: Language): HibernateEventCreator? {
    return HibernateEventCreator.getInstance(project, language)
  }

  override fun getHibernateEventDialog(project: Project, directory: PsiDirectory): HibernateEventDialog {
    return HibernateEventDialog(project, directory)
  }
}
