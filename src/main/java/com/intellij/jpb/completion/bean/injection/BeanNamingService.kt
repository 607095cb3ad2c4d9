/*
 * Project service that works out a Spring bean name for a class or method. It uses an explicit
 * name from annotations when one is present; otherwise it uses the element name with its first
 * character lowercased. The explicit lookup first prefers a Qualifier with a declared value. It
 * then scans the bean-defining annotations supplied by BeanService and reads their name or value
 * attributes through getBeanNames. Explicit results are cached per element through cachedValue.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.codeInsight.AnnotationUtil
import com.intellij.jpa.jpb.model.core.cachedValue
import com.intellij.jpa.jpb.model.service.BeanService
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiModifierListOwner
import com.intellij.util.concurrency.annotations.RequiresReadLock
import java.util.Locale

@Service(Service.Level.PROJECT)
class BeanNamingService {

  @RequiresReadLock
  fun getBeanName(methodOrClass: PsiModifierListOwner): String? =
    getExplicitBeanName(methodOrClass) ?: getDefaultBeanName(methodOrClass)

  /**
   * Uses the default locale: class OrderService gives orderService, and method dataSource stays
   * dataSource; other owners and nameless classes give null.
   */
  fun getDefaultBeanName(methodOrClass: PsiModifierListOwner): String? {
    val locale = Locale.getDefault()
    return when (methodOrClass) {
      is PsiClass -> methodOrClass.name?.replaceFirstChar { it.lowercase(locale) }
      is PsiMethod -> methodOrClass.name.replaceFirstChar { it.lowercase(locale) }
      else -> null
    }
  }

  @RequiresReadLock
  fun getExplicitBeanNameAnnotation(methodOrClass: PsiModifierListOwner): PsiAnnotation? {
    // Early exit: if no annotation has a name or value attribute, there is no explicit name to
    // find.
    if (methodOrClass.annotations.none { it.hasAttribute("name") || it.hasAttribute("value") }) return null

    // qualifier has priority
    val qualifier = methodOrClass.getAnnotation("org.springframework.beans.factory.annotation.Qualifier")
      ?.takeIf { AnnotationUtil.getDeclaredStringAttributeValue(it, "value") != null }
    if (qualifier != null) {
      return qualifier
    }

    val beanService = BeanService.getInstance(project = methodOrClass.project)
    val isClass = methodOrClass is PsiClass
    // Classes are matched against bean annotations in their resolve scope, and methods against
    // annotations collected recursively from the bean annotation; null is returned when that
    // annotation cannot be resolved.
    val allWithBeans = if (isClass) {
      beanService.collectBeanAnnotations(methodOrClass.resolveScope)
    } else {
      val beanAnnotationPsi = beanService.beanAnnotationPsi ?: return null
      beanService.collectBeanAnnotationsRecursive(beanAnnotationPsi)
    }

    for (beanWithAnnotation in allWithBeans) {
      val annotation = methodOrClass.getAnnotation(beanWithAnnotation.qualifiedName ?: continue) ?: continue
      // Methods accept any annotation that yields a name or value string, but classes need a
      // declared string value, so a class annotation with only name does not count.
      if (!isClass && getBeanNames(annotation) != null) return annotation
      if (AnnotationUtil.getDeclaredStringAttributeValue(annotation, "value") != null) return annotation
    }

    return null
  }

  fun getExplicitBeanName(methodOrClass: PsiModifierListOwner): String? =
    cachedValue(methodOrClass) {
      getExplicitBeanNameAnnotation(methodOrClass)?.let { getBeanNames(it) }
    }

  /**
   * Reads the named attribute, falls back to the unnamed default attribute, and keeps only string
   * entries; a single value or an array both yield a list.
   */
  fun getValueStringList(annotation: PsiAnnotation, attributeName: String = "value"): List<String> {
    val valueAttribute = annotation.findDeclaredAttributeValue(attributeName)
                         ?: annotation.findDeclaredAttributeValue(null)
    return AnnotationUtil.arrayAttributeValues(valueAttribute).mapNotNull { AnnotationUtil.getStringAttributeValue(it) }
  }

  /**
   * name takes priority over value, and only the first entry is used, so name = {"a", "b"} gives
   * a.
   */
  private fun getBeanNames(annotation: PsiAnnotation): String? {
    getValueStringList(annotation, "name").takeIf { it.isNotEmpty() }?.also {
      return it.firstOrNull()
    }

    getValueStringList(annotation, "value").takeIf { it.isNotEmpty() }?.also {
      return it.firstOrNull()
    }

    return null
  }

  companion object {
    fun getInstance(project: Project): BeanNamingService = project.service()
  }
}
