/*
 * Warns on a Kotlin data class that does not declare its own equals, hashCode and toString.
 * isApplyInspection requires the data modifier, no Embeddable annotation, and a non-empty primary
 * constructor with at least one parameter that is neither Id nor EmbeddedId. It reports when any
 * of the three methods is missing from the class itself. The warning sits on the class anchor and
 * offers GenerateToStringEqualsAndHashCodeFix.
 */
package com.intellij.jpb.kt.model.inspection

import com.intellij.codeInsight.generation.GenerateEqualsHelper
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.jpa.jpb.model.backend.ed.annotation.attr.JpaAttributeAnnotation
import com.intellij.jpa.jpb.model.backend.ed.annotation.attr.JpaEntityAnnotation
import com.intellij.jpa.jpb.model.reference.TemplateHelper
import com.intellij.jpa.jpb.modelkt.util.hasAnnotation
import com.intellij.jpb.inspection.AbstractEntityAnnotationInspection
import com.intellij.jpb.inspection.fix.lombok.GenerateToStringEqualsAndHashCodeFix
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiSubstitutor
import com.intellij.psi.PsiType
import com.intellij.psi.PsiTypeParameter
import com.intellij.psi.util.MethodSignature
import com.intellij.psi.util.MethodSignatureUtil
import org.jetbrains.kotlin.lexer.KtTokens
import org.jetbrains.kotlin.psi.KtClassOrObject
import org.jetbrains.uast.UClass

class DataClassEqualsAndHashCodeInspection: AbstractEntityAnnotationInspection() {

  /**
   * Built once per inspection instance on first use; the signature has no parameters and no type
   * parameters.
   */
  private val toStringSignature by lazy {
    MethodSignatureUtil.createMethodSignature("toString", PsiType.EMPTY_ARRAY, PsiTypeParameter.EMPTY_ARRAY, PsiSubstitutor.EMPTY)
  }

  override fun isApplyInspection(psiClass: PsiClass): Boolean {
    val kt = psiClass.navigationElement as? KtClassOrObject ?: return false
    val project = psiClass.project

    if (kt.hasModifier(KtTokens.DATA_KEYWORD)
         && !kt.hasAnnotation(JpaEntityAnnotation.Embeddable)) {
      val params = kt.primaryConstructor?.valueParameters
      // Example: a data class whose only constructor parameter is annotated Id passes the all
      // check and is skipped, as is one with no primary constructor parameters.
      if (!params.isNullOrEmpty() && !params.all {
        it.hasAnnotation(JpaAttributeAnnotation.Id)
             || it.hasAnnotation(JpaAttributeAnnotation.EmbeddedId)
      }) {
        val equalsMethod = GenerateEqualsHelper.getEqualsSignature(project, psiClass.resolveScope)
        val existEquals = getMethodBySignature(psiClass, equalsMethod)

        val hashCodeMethod = GenerateEqualsHelper.getHashCodeSignature()
        val existHashCode = getMethodBySignature(psiClass, hashCodeMethod)

        val existToString = getMethodBySignature(psiClass, toStringSignature)

        // A single missing method is enough to report the class.
        return existEquals == null || existHashCode == null || existToString == null
      }
    }

    return false
  }

  /**
   * Falls back to the class itself when there is no anchor; the !! throws if neither has source
   * PSI.
   */
  override fun getProblemPsiElements(uClass: UClass) = arrayOf((uClass.uastAnchor ?: uClass).sourcePsi!!)

  override fun getProblemDescriptorMessage() = JpaBuddyBundle.message("inspection.dataClassRequiredEqualsAndHashCode")

  override fun getFixes(entityClass: UClass, psiElement: PsiElement) = arrayOf<LocalQuickFix>(GenerateToStringEqualsAndHashCodeFix())

  override fun getProblemHighlightType() = ProblemHighlightType.WARNING

  private fun getMethodBySignature(psiClass: PsiClass, signature: MethodSignature) : PsiMethod? {
    // Without a TemplateHelper every method counts as missing, so the class is reported.
    val templateHelper = TemplateHelper.getInstance(psiClass) ?: return null
    // a found method that is not physical is treated as missing
    return MethodSignatureUtil.findMethodBySignature(psiClass, signature, /*checkSuperclass =*/ false).let {
      if (it != null && !templateHelper.isMethodPhysical(it)) null else it
    }
  }
}
