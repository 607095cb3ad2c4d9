package com.intellij.jpa.jpb.model.action.creation

import com.intellij.codeInsight.CodeInsightActionHandler
import com.intellij.codeInsight.generation.actions.BaseGenerateAction
import com.intellij.jpb.util.SUastUtils
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiFile

/**
 * A Generate-menu action of the plug-in: offered in a class the subclass accepts, which must be writable.
 */
abstract class JpaBaseGenerateAction(handler: CodeInsightActionHandler) : BaseGenerateAction(handler) {
  override fun isValidForClass(targetClass: PsiClass): Boolean = targetClass.isWritable

  /** The class at the caret through UAST, so that in a Kotlin file its class is found (as its light class). */
  override fun getTargetClass(editor: Editor, file: PsiFile): PsiClass? =
    SUastUtils.getContainingClass(file.findElementAt(editor.caretModel.offset))
}
