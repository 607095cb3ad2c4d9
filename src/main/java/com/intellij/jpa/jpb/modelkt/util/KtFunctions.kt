@file:JvmName("KtFunctions")

package com.intellij.jpa.jpb.modelkt.util

import org.jetbrains.kotlin.idea.core.ShortenReferences
import org.jetbrains.kotlin.psi.KtAnnotationEntry
import org.jetbrains.kotlin.psi.KtDeclaration
import org.jetbrains.kotlin.psi.KtFunction
import org.jetbrains.kotlin.psi.KtSuperTypeCallEntry
import org.jetbrains.kotlin.psi.KtSuperTypeListEntry
import org.jetbrains.kotlin.psi.KtTypeProjection
import org.jetbrains.kotlin.resolve.BindingContext
import org.jetbrains.kotlin.types.KotlinType

/**
 * The return type the function declares after its parameter list (`fun find(id: Long): Owner?` gives `Owner?`);
 * Unit for a block body without one, null for an expression body without one.
 */
fun KtFunction.returnType(bindingContext: BindingContext): KotlinType? {
  val text = text
  val start = text.indexOf('(', text.indexOf("fun ").coerceAtLeast(0))
  if (start < 0) return null
  var depth = 0
  var end = start
  while (end < text.length) {
    if (text[end] == '(') depth++
    if (text[end] == ')' && --depth == 0) break
    end++
  }
  val rest = text.substring(minOf(end + 1, text.length)).trimStart()
  if (rest.startsWith(":")) {
    val type = rest.substring(1).takeWhile { it != '{' && it != '=' && it != '\n' }.trim()
    return if (type.isEmpty()) null else KotlinType(type)
  }
  return if (rest.startsWith("=")) null else KotlinType("kotlin.Unit")
}

/** The annotation entry of the declaration with the qualified (or short) name, or null. */
fun KtDeclaration.findAnnotation(fqn: String): KtAnnotationEntry? {
  val names = listOf(fqn, fqn.substringAfterLast('.')).joinToString("|") { Regex.escape(it) }
  val pattern = Regex("^@($names)(?![\\w.])")
  return annotationEntries.lastOrNull { pattern.containsMatchIn(it.text) }
}

/** Writes the type arguments into the supertype's call: `Base()` with Owner, Long gives `Base<Owner, Long>()`. */
fun KtSuperTypeCallEntry.addTypeArgument(typeArguments: List<KtTypeProjection>) {
  if (typeArguments.isEmpty() || text.substringBefore('(').contains('<')) return
  val arguments = typeArguments.joinToString(", ", "<", ">") { it.text }
  val call = text.indexOf('(')
  setLeafText(if (call < 0) text + arguments else text.substring(0, call) + arguments + text.substring(call))
}

/** Qualified names in the supertype's text become short names with imports. */
fun KtSuperTypeListEntry.shortenReferences() {
  ShortenReferences.DEFAULT.process(this)
}
