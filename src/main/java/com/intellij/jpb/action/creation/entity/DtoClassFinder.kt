/*
 * Language service that lists classes for DTO lookup. The array overload flattens the given
 * classes and their nested classes, at any depth, into one set, so duplicates collapse.
 */
package com.intellij.jpb.action.creation.entity

import com.intellij.jpa.jpb.model.core.multilanguage.HLanguageService
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiFile

interface DtoClassFinder : HLanguageService {

  fun getAllClasses(psiFile: PsiFile): Collection<PsiClass>

  fun getAllClasses(classes: Array<PsiClass>): Collection<PsiClass> {
    return classes.flatMap { setOf(it) + getAllInnerClasses(it) }.toSet()
  }

  private fun getAllInnerClasses(psiClass: PsiClass): Collection<PsiClass> {
    return psiClass.innerClasses.flatMap { setOf(it) + getAllInnerClasses(it) }.toSet()
  }

  companion object : HLanguageService.Provider<DtoClassFinder>(DtoClassFinder::class.java)
}
