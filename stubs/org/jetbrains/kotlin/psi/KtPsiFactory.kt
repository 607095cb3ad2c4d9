// Stand-in for the Kotlin plug-in's KtPsiFactory: makes Kotlin elements from their text (kept whole, not parsed).
package org.jetbrains.kotlin.psi

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement

class KtPsiFactory(private val project: Project?, private val markGenerated: Boolean = true) {

  fun createFunction(funDecl: String): KtFunction = KtFunction(funDecl).also { it.setProject(project) }

  fun createSecondaryConstructor(decl: String): KtSecondaryConstructor = KtSecondaryConstructor(decl).also { it.setProject(project) }

  fun createNewLine(lineBreaks: Int): PsiElement = KtElementImpl.WhiteSpace("\n".repeat(lineBreaks)).also { it.setProject(project) }

  companion object {
    @JvmStatic
    @JvmOverloads
    fun contextual(context: PsiElement, markGenerated: Boolean = true): KtPsiFactory = KtPsiFactory(context.project, markGenerated)
  }
}
