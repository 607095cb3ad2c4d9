/*
 * Named-query dialog for repository methods with the Count prefix, whose advanced form shows a
 * distinct option ahead of the base form's fields.
 */
package com.intellij.jpb.ui.toolwindow.palette.item

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.repository.RepositoryMethodModel
import com.intellij.openapi.project.Project
import com.intellij.util.ui.FormBuilder
import javax.swing.JComponent

class CountNamedQueryDialog(project: Project, domainEntityFqn: String) : NamedQueryDialog(project, domainEntityFqn) {

  override fun getMethodPrefix(): RepositoryMethodModel.MethodPrefix {
    return RepositoryMethodModel.MethodPrefix.Count
  }

  override fun initAdvancedForm(advancedForm: FormBuilder) {
    // Added before calling super so the distinct row is the first line of the advanced form.
    advancedForm.addLabeledComponent(JpaModelBundle.messageWithColon("distinct"), (distinctField as JComponent))
    super.initAdvancedForm(advancedForm)
  }

}
