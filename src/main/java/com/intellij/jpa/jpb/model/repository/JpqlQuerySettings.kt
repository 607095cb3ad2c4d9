package com.intellij.jpa.jpb.model.repository

import com.intellij.psi.PsiMethod

/**
 * How a derived method is turned into a `@Query` method: the name it keeps (or gets) and whether the query binds
 * named parameters (`:name`, with `@Param`) or positional ones (`?1`).
 */
class JpqlQuerySettings(val methodName: String, val useNamedParameters: Boolean) {
  companion object {
    /** The method keeps its name; parameters are bound by name when all of them have names. */
    @JvmStatic
    fun fromMethod(psiMethod: PsiMethod): JpqlQuerySettings =
      JpqlQuerySettings(psiMethod.name, psiMethod.parameterList.parameters.all { !it.name.isNullOrEmpty() })
  }
}
