/*
 * Holds a DTO class as a tree node's user object; dtoClass is read through HPsiUtil.psiDelegate
 * and may be null.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.jpa.jpb.model.util.HPsiUtil
import com.intellij.psi.PsiClass

class DtoTreeModel(dtoClass: PsiClass) {
  val dtoClass: PsiClass? by HPsiUtil.psiDelegate(dtoClass)
}
