package com.intellij.jpa.jpb.model.action.creation

import com.intellij.codeInsight.CodeInsightActionHandler
import com.intellij.codeInsight.generation.actions.BaseGenerateAction
import com.intellij.psi.PsiClass

/**
 * A Generate-menu action of the plug-in: offered in a class the subclass accepts, which must be writable.
 */
abstract class JpaBaseGenerateAction(handler: CodeInsightActionHandler) : BaseGenerateAction(handler) {
  override fun isValidForClass(targetClass: PsiClass): Boolean = targetClass.isWritable
}
