package com.intellij.jpa.jpb.modelkt.backend.ed

import com.intellij.jpa.jpb.model.backend.ed.annotation.Annotation
import com.intellij.jpa.jpb.model.backend.ed.annotation.AnnotationAppender
import com.intellij.jpa.jpb.model.backend.ed.annotation.AnnotationInfo
import com.intellij.psi.PsiAnnotation
import org.jetbrains.kotlin.asJava.elements.KtLightAnnotationForSourceEntry
import org.jetbrains.kotlin.idea.core.ShortenReferences
import org.jetbrains.kotlin.psi.KtDeclaration
import org.jetbrains.kotlin.psi.KtPsiFactory
import org.jetbrains.uast.UDeclaration

/**
 * Adds annotations to Kotlin declarations: each one the declaration does not carry yet becomes an annotation entry
 * in Kotlin form (`@Name(...)`, class names shortened to imports), on a line before the declaration.
 */
class KtAnnotationAppender : AnnotationAppender() {
  override fun append(declaration: UDeclaration, annotations: Array<AnnotationInfo>, shortenReferences: Boolean): List<PsiAnnotation> {
    val ktDeclaration = (declaration.sourcePsi ?: declaration.javaPsi.navigationElement) as? KtDeclaration ?: return emptyList()
    val owner = declaration.javaPsi
    val factory = KtPsiFactory(ktDeclaration.project, false)
    return annotations.filter { owner.getAnnotation(it.fqn) == null }.map { info ->
      val entry = ktDeclaration.addAnnotationEntry(factory.createAnnotationEntry(info.toAnnotation(Annotation.GenerationStrategy.KOTLIN)))
      if (shortenReferences) ShortenReferences.DEFAULT.process(entry)
      KtLightAnnotationForSourceEntry(entry)
    }
  }
}
