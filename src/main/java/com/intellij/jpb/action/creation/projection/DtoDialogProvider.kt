/*
 * Extension point that supplies the DTO creation dialog for a project and target directory; a null
 * result means no dialog is offered.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDirectory

interface DtoDialogProvider {

  companion object {
    /**
     * Takes the first registered extension; first() throws if none is registered.
     */
    val INSTANCE: DtoDialogProvider = ExtensionPointName.create<DtoDialogProvider>("com.intellij.jpb.dtoDialogProvider").extensionList.first()
  }

  fun dtoCreateDialog(project: Project, directory: PsiDirectory): DtoCreateDialog?

}
