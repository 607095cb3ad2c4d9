/*
 * Derives a repository method's return-value nullability from its annotations, reporting NotSet
 * when neither annotation is present.
 */
package com.intellij.jpb.model

import com.intellij.codeInsight.AnnotationUtil
import com.intellij.jpa.jpb.model.repository.BasicRepositoryAttribute.Nullability
import com.intellij.jpa.jpb.model.repository.RepositoryModelParser
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.psi.PsiMethod

class JpaJavaRepositoryModelParser : RepositoryModelParser {
  override fun getReturnValueNullability(psiMethod: PsiMethod): Nullability = EntityUtil.ra {
    when {
      // Nullable is checked first, so a method annotated with both is reported as Nullable.
      AnnotationUtil.findAnnotation(psiMethod, Nullability.Nullable.fqn) != null -> Nullability.Nullable
      AnnotationUtil.findAnnotation(psiMethod, Nullability.NonNull.fqn) != null -> Nullability.NonNull
      else -> Nullability.NotSet
    }
  }
}
