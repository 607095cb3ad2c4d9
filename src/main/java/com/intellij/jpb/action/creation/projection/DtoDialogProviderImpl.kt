/*
 * Provides the DTO creation dialog only when the project is licensed for the DTO and mapper
 * section, and otherwise returns null so that no dialog is shown.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.jpb.ui.toolwindow.structure.node2.JpaSectionMessage
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDirectory

class DtoDialogProviderImpl : DtoDialogProvider {

  override fun dtoCreateDialog(project: Project, directory: PsiDirectory): DtoCreateDialog? {
    if (!JpaSectionMessage.DTO_AND_MAPPER.isLicenced(project)) {
      return null
    }
    return DtoCreateDialog(project, directory)
  }

}
