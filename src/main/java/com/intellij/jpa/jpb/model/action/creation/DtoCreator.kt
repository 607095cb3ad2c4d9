package com.intellij.jpa.jpb.model.action.creation

import com.intellij.jpa.jpb.model.core.multilanguage.HLanguageService
import com.intellij.jpa.jpb.model.core.multilanguage.LanguageServiceManager
import com.intellij.lang.Language
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement

/**
 * Creates DTO classes from DTO models and adds attributes to existing DTOs. One implementation per source
 * language; [getInstance] picks it by the language of an element or by a language.
 */
abstract class DtoCreator : HLanguageService {

  companion object {
    fun getInstance(element: PsiElement): DtoCreator? =
      LanguageServiceManager.getService(element, DtoCreator::class.java)

    fun getInstance(project: Project, language: Language): DtoCreator? =
      LanguageServiceManager.getInstance(project).getService(language, DtoCreator::class.java)
  }


  /**
   * Creates the DTO class of the model (and the DTO classes of its attributes) in the model's package under the
   * source root of [directory]. Returns the class.
   */
  abstract fun create(dtoModel: DTOModel, directory: PsiDirectory): PsiClass?

  /** Creates the separate and nested DTO classes the model's attributes refer to, when they do not exist yet. */
  abstract fun createExternalObjects(dtoClass: PsiClass, dtoModel: DTOModel)

  /**
   * Adds the model's attributes to an existing DTO class: after [anchor] (or after the last field), and to its
   * constructor and accessors the way the class is written. Returns the added fields.
   */
  abstract fun generateFields(dtoClass: PsiClass, dtoModel: DTOModel, anchor: PsiElement?): List<PsiElement>
}
