/*
 * Pairs an entity class with a DTO class, optionally with a mapping method, direction and
 * collection flags. Smart pointers keep both classes reachable across PSI reparsing.
 */
package com.intellij.jpb.action.creation.entity

import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.psi.createSmartPointer

class EntityDtoModel(
  entityClass: PsiClass,
  dtoClass: PsiClass,
  val method: PsiMethod? = null,
  val direction: MappingDirection? = null,
  val isReturnCollection: Boolean = false,
  val isAcceptCollection: Boolean = false
) {
  val entityPointer: SmartPsiElementPointer<PsiClass> = entityClass.createSmartPointer()
  val dtoPointer: SmartPsiElementPointer<PsiClass> = dtoClass.createSmartPointer()
}
