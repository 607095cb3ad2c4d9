package com.intellij.jpa.jpb.model.repository

import com.intellij.jpa.jpb.model.core.multilanguage.HLanguageService
import com.intellij.psi.PsiMethod

/**
 * Reads what a repository method's source says in its own language (Java annotations, Kotlin types).
 */
interface RepositoryModelParser : HLanguageService {
  fun getReturnValueNullability(psiMethod: PsiMethod): BasicRepositoryAttribute.Nullability

  companion object : HLanguageService.Provider<RepositoryModelParser>(RepositoryModelParser::class.java)
}
