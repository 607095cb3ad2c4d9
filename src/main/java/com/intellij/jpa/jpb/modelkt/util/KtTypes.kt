@file:JvmName("KtTypes")
package com.intellij.jpa.jpb.modelkt.util

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiPrimitiveType
import com.intellij.psi.PsiType
import org.jetbrains.kotlin.types.KotlinType

/**
 * The Kotlin type of a Java type, as an entity property declares it: Java's types mapped to Kotlin's
 * (`java.lang.Long` -> `kotlin.Long`), nullable unless primitive.
 */
fun PsiType.resolveToKotlinType(project: Project, context: PsiElement): KotlinType {
  val text = canonicalText.javaToKotlinType(project, context)
  return KotlinType(if (this is PsiPrimitiveType) text else "$text?")
}

/** The qualified name of the type's class (`kotlin.collections.List<kotlin.Long>?` -> `kotlin.collections.List`). */
val KotlinType.fqn: String?
  get() = toString().substringBefore('<').removeSuffix("?").takeIf { it.isNotEmpty() }
