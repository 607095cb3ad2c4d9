/*
 * Flags a Table annotation on an entity subclass whose hierarchy root uses single-table
 * inheritance or declares no inheritance type, and offers to remove that annotation.
 * isApplyInspection decides whether the class qualifies, getProblemPsiElements locates the
 * annotation, and getFixes supplies a RemoveAnnotationFix for it.
 */
package com.intellij.jpb.inspection

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.jpa.jpb.model.backend.ed.EntityDesignHelper
import com.intellij.jpa.jpb.model.backend.ed.getJpaFqn
import com.intellij.jpa.jpb.model.backend.ed.annotation.attr.JpaEntityAnnotation
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpa.jpb.model.util.module
import com.intellij.jpb.inspection.fix.RemoveAnnotationFix
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import org.jetbrains.uast.UClass

class IncompatibleTableAnnotationInspection : AbstractEntityAnnotationInspection() {
  override fun isApplyInspection(psiClass: PsiClass): Boolean {
    if (EntityUtil.isEntity(psiClass) && psiClass.isValid) {
      val entity: EntityPsi = EntityPsi.getInstance(psiClass)
      if (!entity.isValid) return false
      // A class whose hierarchy root cannot be resolved is not reported.
      val persistentParent = EntityDesignHelper.getHierarchyRoot(entity) ?: return false
      // The root itself is excluded, so only subclasses are checked; a null inheritance type is
      // treated like SINGLE_TABLE, which is JPA's default strategy.
      return persistentParent != entity && (persistentParent.inheritanceType == Entity.InheritanceType.SINGLE_TABLE || persistentParent.inheritanceType == null)
    }
    return false
  }

  override fun getProblemDescriptorMessage(): String {
    return JpaBuddyBundle.message("inspection.incompatibleTableAnnotation")
  }

  override fun getProblemPsiElements(uClass: UClass): Array<PsiElement> {
    if (uClass.sourcePsi == null) return arrayOf()
    // The Table annotation's qualified name is resolved through getJpaFqn for the class's project
    // and module; a missing source PSI or a missing annotation yields an empty array.
    val findTableAnnotation = uClass.findAnnotation(
      getJpaFqn(uClass.sourcePsi!!.project, uClass.module(),
                JpaEntityAnnotation.Table)) ?: return arrayOf()
    return arrayOf(findTableAnnotation.sourcePsi ?: return arrayOf())
  }

  override fun getFixes(entityClass: UClass, psiElement: PsiElement): Array<LocalQuickFix> {
    return arrayOf(RemoveAnnotationFix("Table"))
  }
}
