/*
 * Injects JPQL into string literals inside Blaze-Persistence Mapping annotations so a mapping
 * expression is treated as part of a query over the viewed entity. getInjection first runs its
 * filters: Ultimate edition, a literal context, a Blaze-Persistence project, and an enclosing
 * Mapping annotation. It then reads the EntityView annotation of the containing class to find the
 * entity. Finally it wraps the literal with a "select " prefix and a " from <entity>" suffix.
 */
package com.intellij.jpb.jpa

import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpa.jpb.model.util.module
import com.intellij.jpa.jpb.model.util.toPsiClass
import com.intellij.jpa.ql.JpqlLanguage
import com.intellij.jpb.util.SUastUtils
import com.intellij.lang.injection.general.Injection
import com.intellij.lang.injection.general.LanguageInjectionContributor
import com.intellij.lang.injection.general.SimpleInjection
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiClassObjectAccessExpression
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiLiteral
import com.intellij.psi.PsiPolyadicExpression
import com.intellij.psi.util.PsiTreeUtil

class JpqlInjector : LanguageInjectionContributor {
  override fun getInjection(context: PsiElement): Injection? {
    if (!JpaUtils.isUltimate() || !isAvailableInjectionContext(context)) return null
    val project = context.project
    val module = context.module()
    // Both conditions must hold; the annotation check walks up from the literal only after the
    // project-level check has passed.
    if (!JpaUtils.isBlazePersistenceProject(project, module) || isBlazePersistenceMappingAnnotation(context).not()) return null

    val parentClass = SUastUtils.getContainingClass(context)

    if (parentClass == null) {
      return null
    }

    val entityView = parentClass.getAnnotation("com.blazebit.persistence.view.EntityView")
    if (entityView != null) {
      val entityClassAnnotationValue = entityView.findAttributeValue("value")
      if (entityClassAnnotationValue != null) {
        // Only a class-literal value is understood; any other expression form leaves entityClass
        // null, and no injection is made.
        val entityClass = (entityClassAnnotationValue as? PsiClassObjectAccessExpression)?.operand?.type?.toPsiClass()
        if (entityClass != null) {
          val entityPsi = EntityPsi.getInstance(entityClass)
          // The entity name is preferred and the class name is used only when it is null. For
          // example, a literal firstName with entity name Person is parsed as "select firstName
          // from Person".
          val entityName = entityPsi.name ?: entityPsi.className
          return SimpleInjection(JpqlLanguage.JPQL, "select ", " from $entityName", null)
        }
      }
    }
    return null
  }

  private fun isAvailableInjectionContext(context: PsiElement): Boolean {
    when (context) {
      is PsiLiteral -> return true
      is PsiPolyadicExpression -> return context.children.any { it is PsiLiteral }
      else -> return false
    }
  }

  private fun isBlazePersistenceMappingAnnotation(context: PsiElement): Boolean {
    // The strict search starts above the context and takes the nearest enclosing annotation, which
    // must itself be Mapping; outside any annotation the result is false.
    val mappingAnnValue = PsiTreeUtil.getParentOfType(context, PsiAnnotation::class.java, true) ?: return false

    return mappingAnnValue.qualifiedName == "com.blazebit.persistence.view.Mapping"
  }

}
