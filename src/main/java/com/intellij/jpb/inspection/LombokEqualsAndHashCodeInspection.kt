/*
 * Reports Lombok's EqualsAndHashCode annotation on Java classes that are not JPA embeddables, and
 * offers ReplaceEqualsAndHashCodeFix. isApplyInspection checks for the annotation on the PSI
 * class, and getProblemPsiElements then looks up the same annotation on the UAST class to mark its
 * source element.
 */
package com.intellij.jpb.inspection

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.jpa.jpb.model.backend.ed.getJpaFqn
import com.intellij.jpa.jpb.model.backend.ed.annotation.attr.JpaEntityAnnotation
import com.intellij.jpa.jpb.model.util.module
import com.intellij.jpb.inspection.fix.lombok.ReplaceEqualsAndHashCodeFix
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.lang.java.JavaLanguage
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import org.jetbrains.uast.UClass

class LombokEqualsAndHashCodeInspection : AbstractEntityAnnotationInspection() {
  companion object {
    /**
     * This fully qualified Lombok name is shared by the applicability check and the annotation
     * lookup, so both always test the same annotation.
     */
    const val LOMBOK_EQUALS_AND_HASHCODE_FQN = "lombok.EqualsAndHashCode"
  }
  override fun isApplyInspection(psiClass: PsiClass): Boolean {
    return psiClass.language == JavaLanguage.INSTANCE
      && psiClass.hasAnnotation(LOMBOK_EQUALS_AND_HASHCODE_FQN)
      && !psiClass.hasAnnotation(getJpaFqn(psiClass.project, psiClass.module(), JpaEntityAnnotation.Embeddable))
  }

  override fun getProblemDescriptorMessage(): String {
    return JpaBuddyBundle.message("inspection.LombokEqualsInspection")
  }

  override fun getProblemPsiElements(uClass: UClass): Array<PsiElement> {
    return arrayOf(uClass.findAnnotation(LOMBOK_EQUALS_AND_HASHCODE_FQN)?.sourcePsi!!)
  }

  override fun getFixes(entityClass: UClass, psiElement: PsiElement): Array<LocalQuickFix> {
    return arrayOf(ReplaceEqualsAndHashCodeFix())
  }
}
