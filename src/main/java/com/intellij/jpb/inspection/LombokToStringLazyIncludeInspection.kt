/*
 * Reports a Lombok ToString.Include annotation on a lazily fetched field in a class whose ToString
 * annotation sets onlyExplicitlyIncluded to true, and offers ExcludeLazyFieldFix. Fetch types come
 * from the project's EntityAttributeCacheProvider.
 */
package com.intellij.jpb.inspection

import com.intellij.codeInsight.AnnotationUtil
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributeCacheProvider
import com.intellij.jpb.inspection.fix.lombok.ExcludeLazyFieldFix
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMember
import org.jetbrains.uast.UClass

class LombokToStringLazyIncludeInspection : AbstractEntityAnnotationInspection() {
  override fun isApplyInspection(psiClass: PsiClass): Boolean {
    val annotation = psiClass.annotations.find { it.hasQualifiedName("lombok.ToString") } ?: return false
    // Any value other than true, including null, skips the class.
    return AnnotationUtil.getBooleanAttributeValue(annotation, "onlyExplicitlyIncluded") == true
  }

  override fun getProblemDescriptorMessage(): String {
    return JpaBuddyBundle.message("inspection.LombokToStringIncludeInspection")
  }

  override fun getProblemPsiElements(uClass: UClass): Array<PsiElement> {
    val cacheProvider = EntityAttributeCacheProvider.getInstance(uClass.javaPsi.project)
    // The scan returns at the first matching field, so at most one annotation per class is
    // reported, and fields without Include are skipped.
    for (field in uClass.fields) {
      val psiField = field.javaPsi as? PsiMember
      val annotation = field.findAnnotation("lombok.ToString.Include") ?: continue

      if (cacheProvider.getFetchType(psiField) == EntityAttribute.FetchType.LAZY) {
        // If that annotation lacks source PSI, the scan stops with nothing reported instead of
        // going on to check later fields.
        return arrayOf(annotation.sourcePsi ?: return arrayOf())
      }
    }
    return arrayOf()
  }

  override fun getFixes(entityClass: UClass, psiElement: PsiElement): Array<LocalQuickFix> {
    return arrayOf(ExcludeLazyFieldFix())
  }
}
