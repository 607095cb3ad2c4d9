/*
 * Reports Lombok's Data annotation on Java classes that are not JPA embeddables, and offers
 * ReplaceDataAnnotation, built from the class, as the fix. isApplyInspection filters the classes,
 * getProblemPsiElements points at the annotation's source, and getFixes supplies the replacement.
 */
package com.intellij.jpb.inspection

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.jpa.jpb.model.backend.ed.getJpaFqn
import com.intellij.jpa.jpb.model.backend.ed.annotation.attr.JpaEntityAnnotation
import com.intellij.jpa.jpb.model.util.module
import com.intellij.jpb.inspection.fix.lombok.ReplaceDataAnnotation
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.lang.java.JavaLanguage
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import org.jetbrains.uast.UClass

class LombokDataInspection : AbstractEntityAnnotationInspection() {
  override fun isApplyInspection(psiClass: PsiClass): Boolean {
    // Only Java classes qualify, and the Embeddable name comes from getJpaFqn for the class's
    // project and module.
    return psiClass.language == JavaLanguage.INSTANCE
      && psiClass.hasAnnotation("lombok.Data")
      && !psiClass.hasAnnotation(getJpaFqn(psiClass.project, psiClass.module(), JpaEntityAnnotation.Embeddable))
  }

  override fun getProblemDescriptorMessage(): String {
    return JpaBuddyBundle.message("inspection.LombokDataInspection")
  }

  override fun getProblemPsiElements(uClass: UClass): Array<PsiElement> {
    // If the annotation is not found or has no source PSI, nothing is reported.
    val psi = uClass.findAnnotation("lombok.Data")?.sourcePsi ?: return arrayOf()
    return arrayOf(psi)
  }

  override fun getFixes(entityClass: UClass, psiElement: PsiElement): Array<LocalQuickFix> {
    return arrayOf(ReplaceDataAnnotation(entityClass))
  }
}
