// Stand-in for the Kotlin plug-in's KtPsiFactory: makes Kotlin elements from their text (kept whole; a function is
// read as in a file, KtReader).
package org.jetbrains.kotlin.psi

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiElement

class KtPsiFactory(private val project: Project?, private val markGenerated: Boolean = true) {

  /** A function read as a file's function is (its block body a KtBlockExpression), else held as its text. */
  fun createFunction(funDecl: String): KtNamedFunction =
    (KtReader.readDeclaration(funDecl) as? KtNamedFunction ?: KtNamedFunction(funDecl)).also { it.setProject(project) }

  fun createExpression(text: String): KtExpression = KtExpression(text).also { it.setProject(project) }

  fun createArgument(expression: KtExpression, name: String? = null): KtValueArgument =
    KtValueArgument(name, expression).also { it.setProject(project) }

  fun createProperty(text: String): KtProperty = KtProperty(text).also { it.setProject(project) }

  fun createImportDirective(importPath: org.jetbrains.kotlin.resolve.ImportPath): KtImportDirective =
    KtImportDirective("import " + importPath.pathStr).also { it.setProject(project) }

  /** A property for `val`/`var` text, else a function: the element kind by the declaration's keyword. */
  @Suppress("UNCHECKED_CAST")
  fun <TDeclaration : KtDeclaration> createDeclaration(text: String): TDeclaration =
    (if (Regex("""\b(val|var)\b""").containsMatchIn(text.substringBefore('='))) createProperty(text) else createFunction(text)) as TDeclaration

  /**
   * An annotation entry; an entry is written `@Name(...)`, so text given without the `@` gets it. Its arguments
   * (split at the top-level commas) become value arguments when the entry so built gives back the same text but for
   * white space (written as the formatter would: `name = value`, `, `).
   */
  fun createAnnotationEntry(text: String): KtAnnotationEntry {
    val full = if (text.startsWith("@")) text else "@$text"
    val open = full.indexOf('(')
    val arguments = if (open > 0 && full.endsWith(")")) splitArguments(full.substring(open + 1, full.length - 1)) else null
    val built = arguments?.let { KtAnnotationEntry(full.substring(1, open), it) }?.takeIf { it.text.filterNot(Char::isWhitespace) == full.filterNot(Char::isWhitespace) }
    return (built ?: KtAnnotationEntry(full)).also { it.setProject(project) }
  }

  /** The arguments (their values as [valueOf] reads them); null when a bracket closes one not opened in the text. */
  private fun splitArguments(text: String): List<KtValueArgument>? {
    if (text.isBlank()) return emptyList()
    val parts = mutableListOf<String>()
    var depth = 0
    var inString = false
    var start = 0
    var i = 0
    while (i < text.length) {
      val c = text[i]
      when {
        inString && c == '\\' -> i++
        c == '"' -> inString = !inString
        inString -> {}
        c == '(' || c == '[' || c == '{' -> depth++
        c == ')' || c == ']' || c == '}' -> if (--depth < 0) return null
        c == ',' && depth == 0 -> { parts += text.substring(start, i); start = i + 1 }
      }
      i++
    }
    parts += text.substring(start)
    return parts.map { part ->
      val named = Regex("""^\s*(\w+)\s*=(?!=)\s*(.*)$""", RegexOption.DOT_MATCHES_ALL).find(part)
      if (named != null) KtValueArgument(named.groupValues[1], valueOf(named.groupValues[2].trim()))
      else KtValueArgument(null, valueOf(part.trim()))
    }
  }

  /** A value `[...]` is a collection literal and `Name(...)` a call, their elements and arguments read alike; else its text. */
  private fun valueOf(text: String): KtExpression {
    val callee = Regex("""^[\w.]+\s*\(""").find(text)?.value
    if (text.startsWith("[") && text.endsWith("]")) splitArguments(text.substring(1, text.length - 1))
      ?.let { elements -> return KtCollectionLiteralExpression(elements.map { it.argumentExpression!! }) }
    if (callee != null && text.endsWith(")")) splitArguments(text.substring(callee.length, text.length - 1))
      ?.let { return KtCallExpression(callee.dropLast(1).trim(), it) }
    return KtExpression(text)
  }

  /** A supertype entry; its type arguments (`<Owner, Long>`) become KtTypeProjection children. */
  fun createSuperTypeEntry(text: String): KtSuperTypeEntry {
    val entry = KtSuperTypeEntry(null).also { it.setProject(project) }
    val open = text.indexOf('<')
    if (open < 0 || !text.endsWith(">")) return entry.also { it.append(KtElementImpl(text)) }
    entry.append(KtElementImpl(text.substring(0, open + 1)))
    var depth = 0
    var start = open + 1
    for (i in start until text.length - 1) {
      when (text[i]) {
        '<' -> depth++
        '>' -> depth--
        ',' -> if (depth == 0) {
          entry.append(KtTypeProjection(text.substring(start, i).trim()))
          entry.append(KtElementImpl(", "))
          start = i + 1
        }
      }
    }
    entry.append(KtTypeProjection(text.substring(start, text.length - 1).trim()))
    entry.append(KtElementImpl(">"))
    return entry
  }

  fun createCompanionObject(text: String): KtObjectDeclaration = KtObjectDeclaration("Companion", text).also { it.setProject(project) }

  fun createWhiteSpace(text: String): PsiElement = KtElementImpl.WhiteSpace(text).also { it.setProject(project) }

  fun createSecondaryConstructor(decl: String): KtSecondaryConstructor = KtSecondaryConstructor(decl).also { it.setProject(project) }

  /** A class (or interface) from its header text, e.g. "class Customer"; its name is the word after the keyword. */
  fun createClass(text: String): KtClass {
    val name = Regex("""\b(?:class|interface)\s+(\w+)""").find(text)?.groupValues?.get(1) ?: error("no class in: $text")
    return KtClass(name, text, null).also { it.setProject(project) }
  }

  fun createComment(text: String): PsiComment = Comment(text).also { it.setProject(project) }

  private class Comment(text: String) : KtElementImpl(text), PsiComment

  fun createNewLine(lineBreaks: Int = 1): PsiElement = KtElementImpl.WhiteSpace("\n".repeat(lineBreaks)).also { it.setProject(project) }

  companion object {
    @JvmStatic
    @JvmOverloads
    fun contextual(context: PsiElement, markGenerated: Boolean = true): KtPsiFactory = KtPsiFactory(context.project, markGenerated)
  }
}
