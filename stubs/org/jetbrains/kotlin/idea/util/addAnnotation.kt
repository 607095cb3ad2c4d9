// Stand-in for the Kotlin plug-in's addAnnotation: annotates a declaration with the named annotation (short name
// and import) unless it has it already.
@file:JvmName("AddAnnotationUtilKt")
package org.jetbrains.kotlin.idea.util

import org.jetbrains.kotlin.idea.core.ShortenReferences
import org.jetbrains.kotlin.name.FqName
import org.jetbrains.kotlin.psi.KtDeclaration
import org.jetbrains.kotlin.psi.KtPsiFactory

fun KtDeclaration.addAnnotation(annotationFqName: FqName): Boolean {
  val fqn = annotationFqName.asString()
  if (annotationEntries.any { it.text.startsWith("@$fqn") || it.text.startsWith("@" + fqn.substringAfterLast('.')) }) return false
  ShortenReferences.DEFAULT.process(addAnnotationEntry(KtPsiFactory(project).createAnnotationEntry("@$fqn")))
  return true
}
