// Stand-in for the Kotlin plug-in's KtPsiFactory: makes Kotlin elements from their text (kept whole, not parsed).
package org.jetbrains.kotlin.psi

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement

class KtPsiFactory(private val project: Project?, private val markGenerated: Boolean = true) {

  fun createFunction(funDecl: String): KtNamedFunction = KtNamedFunction(funDecl).also { it.setProject(project) }

  fun createExpression(text: String): KtExpression = KtExpression(text).also { it.setProject(project) }

  fun createProperty(text: String): KtProperty = KtProperty(text).also { it.setProject(project) }

  /** A property for `val`/`var` text, else a function: the element kind by the declaration's keyword. */
  @Suppress("UNCHECKED_CAST")
  fun <TDeclaration : KtDeclaration> createDeclaration(text: String): TDeclaration =
    (if (Regex("""\b(val|var)\b""").containsMatchIn(text.substringBefore('='))) createProperty(text) else createFunction(text)) as TDeclaration

  /** An annotation entry; an entry is written `@Name(...)`, so text given without the `@` gets it. */
  fun createAnnotationEntry(text: String): KtAnnotationEntry =
    KtAnnotationEntry(if (text.startsWith("@")) text else "@$text").also { it.setProject(project) }

  fun createWhiteSpace(text: String): PsiElement = KtElementImpl.WhiteSpace(text).also { it.setProject(project) }

  fun createSecondaryConstructor(decl: String): KtSecondaryConstructor = KtSecondaryConstructor(decl).also { it.setProject(project) }

  fun createNewLine(lineBreaks: Int = 1): PsiElement = KtElementImpl.WhiteSpace("\n".repeat(lineBreaks)).also { it.setProject(project) }

  companion object {
    @JvmStatic
    @JvmOverloads
    fun contextual(context: PsiElement, markGenerated: Boolean = true): KtPsiFactory = KtPsiFactory(context.project, markGenerated)
  }
}
