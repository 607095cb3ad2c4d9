/*
 * Dialog that asks for the name, package and parent type of a new Envers revision listener and
 * returns them as a NewClassModel. The class name is prefilled from the revision entity name. If
 * nothing is picked in the parent combo box, the parent falls back to
 * org.hibernate.envers.RevisionListener. Only modules that JpaUtils reports as Hibernate Envers
 * projects are accepted as source roots.
 */
package com.intellij.jpb.action.creation.entity

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.ClassModel
import com.intellij.jpa.jpb.model.model.NewClassModel
import com.intellij.jpa.jpb.model.ui.selectedItemTyped
import com.intellij.jpa.jpb.model.ui.dialog.ClassAndPackageCreationDialog
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpb.ui.entity.RevisionListenerComboBox
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDirectory
import com.intellij.psi.util.ClassUtil
import java.util.function.Predicate

class RevisionListenerCreationDialog(revisionEntityName: String, project: Project, psiDirectory: PsiDirectory)
  : ClassAndPackageCreationDialog<ClassModel>(project, psiDirectory, JpaModelBundle.message("create.revision.listener")) {

  companion object {
    private const val RECENT_KEY = "RevisionEntityCreationDialog.RecentKey"
    private const val LISTENER_CLASS_POSTFIX = "Listener"
  }

  private val parentField = RevisionListenerComboBox(project)

  /**
   * These values are set before init() so they are in place when the dialog content is built.
   */
  init {
    // E.g. "CustomRevisionEntity" becomes "CustomRevisionEntityListener".
    className = revisionEntityName+ LISTENER_CLASS_POSTFIX
    isAddSeparator = false
    init()
  }

  override fun getPreferredFocusedComponent() = classNameField

  /**
   * The fallback splits the Envers FQN into "org.hibernate.envers" and "RevisionListener", so the
   * parent string joined below rebuilds the same FQN.
   */
  override fun createResult(): ClassModel {
    @Suppress("UNCHECKED_CAST")
    val parentClassModel = parentField.selectedItemTyped ?: object : ClassModel {
      val revisionListener = "org.hibernate.envers.RevisionListener"
      override val className = ClassUtil.extractClassName(revisionListener)
      override val packageName = ClassUtil.extractPackageName(revisionListener)
    }

    return NewClassModel(className, selectedDirectory, packageName, "${parentClassModel.packageName}.${parentClassModel.className}")
  }

  override fun setupTopPanel() {
    addComponent(JpaModelBundle.messageWithColon("class.name"), classNameField)
    addComponent(JpaModelBundle.messageWithColon("parent"), parentField)
  }

  override fun getPackageRecentKey() = RECENT_KEY

  override fun getClassNameErrorMessage() = JpaModelBundle.message("class.name.validation.error")

  override fun checkModuleForSourceRoot() = Predicate { module: Module -> JpaUtils.isHibernateEnversProject(project, module) }
}
