/*
 * The base inspection calls isApplyInspection to choose classes and getProblemPsiElements to
 * choose where to report. getFixes attaches a single CreateEntityIdFix to each report.
 */
package com.intellij.jpb.inspection

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.jpa.jpb.model.backend.ed.annotation.attr.JpaEntityAnnotation
import com.intellij.jpa.jpb.model.backend.ed.getJpaFqn
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpa.jpb.model.util.module
import com.intellij.jpb.inspection.fix.CreateEntityIdFix
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import org.jetbrains.uast.UClass

/**
 * An entity with no ID attribute, declared or inherited from its entity or mapped superclasses; the
 * @Entity annotation is reported.
 */
class EntityIdMissingInspection : AbstractEntityAnnotationInspection() {
  override fun getProblemDescriptorMessage(): String = JpaBuddyBundle.message("inspection.entityIdMissing")

  override fun isApplyInspection(psiClass: PsiClass): Boolean {
    if (!EntityUtil.isPersistentEntity(psiClass)) return false
    val entity = EntityPsi.getInstance(psiClass)
    // An entity model that is not valid is skipped, so only a well-formed entity with an empty
    // idAttributes list is reported.
    return entity.isValid && entity.idAttributes.isEmpty()
  }

  override fun getProblemPsiElements(uClass: UClass): Array<PsiElement> {
    val sourcePsi = uClass.sourcePsi ?: return arrayOf()
    // getJpaFqn resolves the annotation's qualified name for the project and module. If the class
    // lacks that annotation, or the annotation has no source element, nothing is reported.
    val entityAnnotation = uClass.findAnnotation(getJpaFqn(sourcePsi.project, uClass.module(), JpaEntityAnnotation.Entity)) ?: return arrayOf()
    return arrayOf(entityAnnotation.sourcePsi ?: return arrayOf())
  }

  override fun getFixes(entityClass: UClass, psiElement: PsiElement): Array<LocalQuickFix> = arrayOf(CreateEntityIdFix())
}
