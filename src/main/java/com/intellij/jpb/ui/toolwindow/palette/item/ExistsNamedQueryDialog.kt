/*
 * Named-query dialog whose only change from its base is that generated repository methods use the
 * Exists prefix.
 */
package com.intellij.jpb.ui.toolwindow.palette.item

import com.intellij.jpa.jpb.model.repository.RepositoryMethodModel
import com.intellij.openapi.project.Project

class ExistsNamedQueryDialog(project: Project, domainEntityFqn: String) : NamedQueryDialog(project, domainEntityFqn) {

  override fun getMethodPrefix(): RepositoryMethodModel.MethodPrefix {
    return RepositoryMethodModel.MethodPrefix.Exists
  }

}
