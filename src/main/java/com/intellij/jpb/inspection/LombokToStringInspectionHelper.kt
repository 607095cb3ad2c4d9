/*
 * Lists an entity's reference fields that Lombok's toString would still include, meaning those
 * that are lazily fetched according to the attribute cache and are not marked with
 * ToString.Exclude.
 */
package com.intellij.jpb.inspection

import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributeCacheProvider
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiField

class LombokToStringInspectionHelper {
  fun getOnlyIncludedReferences(psiClass: PsiClass): List<PsiField> {
    val cacheProvider = EntityAttributeCacheProvider.getInstance(psiClass.project)

    // A field is kept only if both conditions hold, so eager references and excluded references
    // are both dropped.
    return EntityUtil.collectAllReferenceFields(psiClass)
      .filter { field ->
        !field.annotations.any { annotation -> annotation.hasQualifiedName("lombok.ToString.Exclude") }
          && cacheProvider.getFetchType(field) == EntityAttribute.FetchType.LAZY
      }
  }
}
