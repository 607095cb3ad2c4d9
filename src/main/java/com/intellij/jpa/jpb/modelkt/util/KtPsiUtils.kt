package com.intellij.jpa.jpb.modelkt.util

import com.intellij.jpa.jpb.model.backend.ed.annotation.attr.AnnotationDescriptor
import org.jetbrains.kotlin.asJava.classes.KtLightClass
import org.jetbrains.kotlin.psi.KtCallElement
import org.jetbrains.kotlin.psi.KtElementImpl
import org.jetbrains.kotlin.psi.KtPsiFactory
import org.jetbrains.kotlin.types.KotlinType
import org.jetbrains.kotlin.psi.KtClassBody
import org.jetbrains.kotlin.psi.KtCollectionLiteralExpression
import org.jetbrains.kotlin.psi.KtExpression
import org.jetbrains.kotlin.psi.KtValueArgument
import org.jetbrains.kotlin.psi.KtClassOrObject
import org.jetbrains.kotlin.psi.KtDeclaration
import org.jetbrains.kotlin.psi.KtPrimaryConstructor
import org.jetbrains.kotlin.idea.core.ShortenReferences
import org.jetbrains.kotlin.psi.getOrCreateBody
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement

/** The body of the Kotlin class behind a light class, created when missing; null for a class of no Kotlin source. */
fun KtLightClass.getOrCreateClassBody(): KtClassBody? = kotlinOrigin?.getOrCreateBody()

/** The Kotlin class behind a class element: the element itself, or the origin of its Java view. */
fun ktClass(psiClass: PsiElement): KtClassOrObject? =
  psiClass as? KtClassOrObject ?: (psiClass as? KtLightClass)?.kotlinOrigin ?: psiClass.navigationElement as? KtClassOrObject

/** Whether the declaration carries the annotation, under any of its qualified names (javax/jakarta). */
fun KtDeclaration.hasAnnotation(annotation: AnnotationDescriptor): Boolean = annotation.allPossibleFqns.any { hasAnnotation(it) }

/**
 * Whether the declaration carries the annotation: `@` with its qualified or short name among the annotations
 * before the declaration (a class's header, a parameter's text).
 */
fun KtDeclaration.hasAnnotation(fqn: String): Boolean {
  val head = if (this is KtClassOrObject) children.takeWhile { it !is KtPrimaryConstructor && it !is KtClassBody }.joinToString("") { it.text } else text
  val names = listOf(fqn, fqn.substringAfterLast('.')).joinToString("|") { Regex.escape(it) }
  return Regex("@(?:\\w+:)?($names)(?![\\w.])").containsMatchIn(head)
}

/** Qualified names in the declaration's text become short names with imports. */
fun KtDeclaration.shortenReferences() {
  ShortenReferences.DEFAULT.process(this)
}

/** Qualified names in the element's text become short names with imports; returns the element. */
fun shortenReferences(element: KtElementImpl): KtElementImpl = ShortenReferences.DEFAULT.process(element)

/**
 * Sets the argument given by name to the value (`name = value`), or adds it last (an argument without a name is
 * always added); returns the argument written, or null when the call has no argument list to add to.
 */
fun KtCallElement.addOrReplaceArgument(name: String?, value: String, factory: KtPsiFactory = KtPsiFactory(project)): KtValueArgument? {
  val argument = factory.createArgument(factory.createExpression(value), name)
  name?.let { findArgument(it) }?.let { return it.replace(argument) as KtValueArgument }
  return valueArgumentList?.addArgument(argument)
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

private val JAVA_TO_KOTLIN_TYPES = mapOf(
  "java.lang.Object" to "kotlin.Any", "java.lang.String" to "kotlin.String", "java.lang.CharSequence" to "kotlin.CharSequence",
  "boolean" to "kotlin.Boolean", "java.lang.Boolean" to "kotlin.Boolean", "byte" to "kotlin.Byte", "java.lang.Byte" to "kotlin.Byte",
  "short" to "kotlin.Short", "java.lang.Short" to "kotlin.Short", "int" to "kotlin.Int", "java.lang.Integer" to "kotlin.Int",
  "long" to "kotlin.Long", "java.lang.Long" to "kotlin.Long", "float" to "kotlin.Float", "java.lang.Float" to "kotlin.Float",
  "double" to "kotlin.Double", "java.lang.Double" to "kotlin.Double", "char" to "kotlin.Char", "java.lang.Character" to "kotlin.Char",
  "void" to "kotlin.Unit", "java.util.List" to "kotlin.collections.List", "java.util.Set" to "kotlin.collections.Set",
  "java.util.Collection" to "kotlin.collections.Collection", "java.util.Map" to "kotlin.collections.Map",
  "java.lang.Iterable" to "kotlin.collections.Iterable"
)

private val JAVA_PRIMITIVE_ARRAYS = mapOf(
  "boolean" to "kotlin.BooleanArray", "byte" to "kotlin.ByteArray", "short" to "kotlin.ShortArray", "int" to "kotlin.IntArray",
  "long" to "kotlin.LongArray", "float" to "kotlin.FloatArray", "double" to "kotlin.DoubleArray", "char" to "kotlin.CharArray"
)

/** A Java class name as Kotlin names it (`java.lang.String` -> `kotlin.String`); other names stay as they are. */
fun convertJavaTypeToKotlinTypeIfNeeded(fqn: String, project: Project): String = JAVA_TO_KOTLIN_TYPES[fqn] ?: fqn

/** The qualified name of the type's class (`kotlin.collections.List<a.Foo>?` -> `kotlin.collections.List`). */
fun KotlinType.getFqn(): String? = fqn

/**
 * A Java type text (`java.util.List<java.lang.Long>`, `int`, `String[]`) written as the Kotlin type, each type argument
 * converted too; names without a Kotlin counterpart stay as they are.
 */
fun String.javaToKotlinType(project: Project, context: PsiElement?): String {
  val type = trim()
  if (type.endsWith("[]")) return JAVA_PRIMITIVE_ARRAYS[type.dropLast(2).trim()] ?: "kotlin.Array<${type.dropLast(2).javaToKotlinType(project, context)}>"
  val open = type.indexOf('<')
  if (open < 0) return JAVA_TO_KOTLIN_TYPES[type] ?: JAVA_TO_KOTLIN_TYPES["java.lang.$type"] ?: type
  val raw = type.substring(0, open).javaToKotlinType(project, context)
  val args = mutableListOf<String>()
  var depth = 0
  var start = open + 1
  for (i in start until type.length) {
    when (type[i]) {
      '<' -> depth++
      '>' -> if (depth-- == 0) args += type.substring(start, i)
      ',' -> if (depth == 0) { args += type.substring(start, i); start = i + 1 }
    }
  }
  return args.joinToString(", ", "$raw<", ">") { it.javaToKotlinType(project, context) }
}
