package com.intellij.jpb.action.creation.entity

import com.intellij.openapi.extensions.AreaInstance
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiField
import com.intellij.psi.PsiMember

/**
 * Extension point for components that map members between a DTO class and an entity class in
 * either direction. Callers obtain every registered implementation for a project through getAll.
 */
interface DtoFieldSearcherEp {
  fun getEntityFields(dtoClass: PsiClass, entityClass: PsiClass, dtoField: PsiMember): List<PsiMember>

  fun getDtoFields(entityClass: PsiClass, dtoClass: PsiClass, field: PsiField): List<PsiMember>

  companion object {
    private const val EP_FQN = "com.intellij.jpb.dtoFieldSearcherEp"

    val EP_NAME = ExtensionPointName.create<DtoFieldSearcherEp>(EP_FQN)

    // Extensions are read from the project's own area, not the application's.
    fun getAll(project: Project): List<DtoFieldSearcherEp> = EP_NAME.getExtensionList(project as AreaInstance)
  }
}
