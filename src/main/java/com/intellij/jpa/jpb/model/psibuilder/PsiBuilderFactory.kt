package com.intellij.jpa.jpb.model.psibuilder

import com.intellij.jpa.jpb.model.core.multilanguage.HLanguageService
import com.intellij.jpa.jpb.model.core.multilanguage.LanguageServiceManager
import com.intellij.jpa.jpb.model.psibuilder.interfaces.ExpressionBuilder
import com.intellij.jpa.jpb.model.psibuilder.interfaces.LambdaExpressionBuilder
import com.intellij.jpa.jpb.model.psibuilder.interfaces.MapExpressionBuilder
import com.intellij.jpa.jpb.model.psibuilder.interfaces.MethodCallExpressionBuilder
import com.intellij.psi.PsiElement

/**
 * Makes expression builders for one source language; [getInstance] picks the factory by the language of an
 * element.
 */
abstract class PsiBuilderFactory : HLanguageService {

  companion object {
    @JvmStatic
    fun getInstance(element: PsiElement): PsiBuilderFactory? =
      LanguageServiceManager.getService(element, PsiBuilderFactory::class.java)
  }


  abstract fun createMethodCallExpressionBuilder(): MethodCallExpressionBuilder

  abstract fun createLambdaExpressionBuilder(): LambdaExpressionBuilder

  abstract fun createMapExpressionBuilder(): MapExpressionBuilder

  /** An expression that is already in the code, taken over as it is written. */
  abstract fun createExistingExpressionBuilder(element: PsiElement): ExpressionBuilder

  /** A plain name (a variable, a lambda parameter). */
  abstract fun createReferenceExpressionBuilder(name: String): ExpressionBuilder

  /** The class literal of a class ({@code a.B.class}, {@code a.B::class.java}). */
  abstract fun createClassExpressionBuilder(classFqn: String): ExpressionBuilder
}
