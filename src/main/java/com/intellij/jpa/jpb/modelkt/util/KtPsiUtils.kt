package com.intellij.jpa.jpb.modelkt.util

import com.intellij.jpa.jpb.model.backend.ed.annotation.attr.AnnotationDescriptor
import org.jetbrains.kotlin.asJava.classes.KtLightClass
import org.jetbrains.kotlin.psi.KtCallElement
import org.jetbrains.kotlin.psi.KtClassBody
import org.jetbrains.kotlin.psi.KtCollectionLiteralExpression
import org.jetbrains.kotlin.psi.KtExpression
import org.jetbrains.kotlin.psi.KtValueArgument
import org.jetbrains.kotlin.psi.KtClassOrObject
import org.jetbrains.kotlin.psi.KtDeclaration
import org.jetbrains.kotlin.psi.KtPrimaryConstructor
import org.jetbrains.kotlin.idea.core.ShortenReferences
import org.jetbrains.kotlin.psi.getOrCreateBody

/** The body of the Kotlin class behind a light class, created when missing; null for a class of no Kotlin source. */
fun KtLightClass.getOrCreateClassBody(): KtClassBody? = kotlinOrigin?.getOrCreateBody()

/** Whether the declaration carries the annotation, under any of its qualified names (javax/jakarta). */
fun KtDeclaration.hasAnnotation(annotation: AnnotationDescriptor): Boolean = annotation.allPossibleFqns.any { hasAnnotation(it) }

/**
 * Whether the declaration carries the annotation: `@` with its qualified or short name among the annotations
 * before the declaration (a class's header, a parameter's text).
 */
fun KtDeclaration.hasAnnotation(fqn: String): Boolean {
  val head = if (this is KtClassOrObject) children.takeWhile { it !is KtPrimaryConstructor && it !is KtClassBody }.joinToString("") { it.text } else text
  val names = listOf(fqn, fqn.substringAfterLast('.')).joinToString("|") { Regex.escape(it) }
  return Regex("@($names)(?![\\w.])").containsMatchIn(head)
}

/** Qualified names in the declaration's text become short names with imports. */
fun KtDeclaration.shortenReferences() {
  ShortenReferences.DEFAULT.process(this)
}

/** The argument given by name (`name = value`), or null. */
fun KtCallElement.findArgument(name: String): KtValueArgument? = valueArguments.find { it.argumentName?.text == name }

/** The value of a string argument given by name (a plain string literal), or null. */
fun KtCallElement.findDeclaredStringArgument(name: String): String? =
  findArgument(name)?.argumentExpression?.let { stringValue(it) }

/** The value of a boolean argument given by name, or null. */
fun KtCallElement.findDeclaredBooleanArgument(name: String): Boolean? =
  findArgument(name)?.argumentExpression?.text?.trim()?.toBooleanStrictOrNull()

/** The strings of an array argument given by name (`[..]` or a single string), empty when not given. */
fun KtCallElement.findDeclaredStringArrayArgument(name: String): List<String> {
  val expression = findArgument(name)?.argumentExpression ?: return emptyList()
  val items = (expression as? KtCollectionLiteralExpression)?.innerExpressions ?: listOf(expression)
  return items.mapNotNull { stringValue(it) }
}

private fun stringValue(expression: KtExpression): String? {
  val text = expression.text.trim()
  return if (text.length >= 2 && text.startsWith('"') && text.endsWith('"') && !text.contains('$')) text.substring(1, text.length - 1) else null
}
