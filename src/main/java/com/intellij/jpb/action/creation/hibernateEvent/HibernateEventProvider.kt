/*
 * Defines an extension point that supplies a Hibernate event creator for a language and a creation
 * dialog for a target directory.
 */
package com.intellij.jpb.action.creation.hibernateEvent

import com.intellij.lang.Language
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDirectory

interface HibernateEventProvider {
  companion object {
    /**
     * Resolved once, when the companion initializes, to the first registered extension; first()
     * throws if none is registered.
     */
    val INSTANCE = ExtensionPointName.create<HibernateEventProvider>("com.intellij.jpb.hibernateEventProvider").extensionList.first()
  }

  fun getHibernateEventCreator(project: Project, language: Language): HibernateEventCreator?

  fun getHibernateEventDialog(project: Project, directory: PsiDirectory): HibernateEventDialog
}
