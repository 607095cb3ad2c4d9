/*
 * Reports entity and embeddable classes that have constructors but none without parameters, shown
 * as an error. isApplyInspection picks the classes, getProblemPsiElements flags the class anchor,
 * and getFixes offers the constructor-adding fix, preceded by a Lombok-based fix for Java classes
 * that carry a Lombok annotation.
 */
package com.intellij.jpb.inspection

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.jpa.jpb.model.model.SourceLanguage
import com.intellij.jpa.jpb.model.util.ALL_LOMBOK_FQNS
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpb.inspection.fix.AddNoArgConstructorFixFactory
import com.intellij.jpb.inspection.fix.lombok.AppendNoArgsConstructorFix
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import org.jetbrains.uast.UClass

class NoArgsConstructorInspection : AbstractEntityAnnotationInspection() {
  override fun getProblemDescriptorMessage(): String = JpaBuddyBundle.message("inspection.NoArgsConstructorInspection")
  override fun isApplyInspection(psiClass: PsiClass): Boolean {
    // Only Java classes are excused by this annotation; classes in other languages are still
    // checked.
    if (psiClass.language.id == SourceLanguage.JAVA.languageName && (
          psiClass.hasAnnotation("lombok.NoArgsConstructor"))
    ) {
      return false
    }
    return EntityUtil.isPersistentEntity(psiClass) || EntityUtil.isEmbeddable(psiClass)
  }

  // reports classes that declare constructors but none without parameters
  override fun getProblemPsiElements(uClass: UClass): Array<PsiElement> {
    // In Ultimate, nothing is ever reported.
    if (JpaUtils.isUltimate()) return arrayOf()
    val constructors = uClass.methods.filter { it.isConstructor }
    // With no declared constructor, the compiler supplies a no-argument one, so nothing is
    // reported.
    if (constructors.isEmpty()) return arrayOf()

    val noArgConstructor = constructors.firstOrNull { it.uastParameters.isEmpty() }
    // The !! throws if the class has no anchor.
    return if (noArgConstructor == null) arrayOf(uClass.uastAnchor?.sourcePsi!!) else arrayOf()
  }

  override fun getFixes(entityClass: UClass, psiElement: PsiElement): Array<LocalQuickFix> {
    val psiClass = entityClass.javaPsi
    // It is built before the language check because every branch returns it; the !! throws if no
    // factory serves this element.
    val addConstructorFix = AddNoArgConstructorFixFactory.getInstance(psiElement)?.createFix(entityClass.javaPsi)!!
    if (psiClass.language.id == SourceLanguage.JAVA.languageName) {
      for (fqn in ALL_LOMBOK_FQNS) {
        if (psiClass.hasAnnotation(fqn)) {
          return arrayOf(AppendNoArgsConstructorFix(), addConstructorFix)
        }
      }
    }
    return arrayOf(addConstructorFix)
  }

  override fun getProblemHighlightType(): ProblemHighlightType {
    return ProblemHighlightType.GENERIC_ERROR
  }
}
