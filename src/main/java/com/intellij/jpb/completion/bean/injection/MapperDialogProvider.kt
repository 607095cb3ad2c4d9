/*
 * Project-level service contract for building an entity-to-DTO mapper dialog, and getInstance
 * fetches the registered implementation from the project's service container.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass

interface MapperDialogProvider {
    fun entityToDtoMapperDialog(psiClass: PsiClass, mapperModel: EntityToDtoMapperDialog.MapperModel): EntityToDtoMapperDialog

    companion object {
        @JvmStatic
        fun getInstance(project: Project): MapperDialogProvider = project.service()
    }
}
