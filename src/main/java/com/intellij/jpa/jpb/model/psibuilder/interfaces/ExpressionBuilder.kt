package com.intellij.jpa.jpb.model.psibuilder.interfaces

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement

/**
 * Builds an expression of some source language, as text and as a (non-physical) PSI element to insert.
 */
interface ExpressionBuilder {
  /** The source text of the expression. */
  fun buildText(): String

  /** The expression parsed as PSI of the builder's language. */
  fun buildPsiElement(project: Project): PsiElement
}
