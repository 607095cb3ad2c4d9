package com.intellij.jpa.jpb.model.ed

import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.searches.AnnotatedElementsSearch
import com.intellij.util.Query

/**
 * Searches for classes by their annotations.
 */
class JpaAnnotationHelper {
  companion object {
    /**
     * The classes within the scope annotated with the annotation of this qualified name; null when the annotation
     * class itself is not available to the project.
     */
    fun findAnnotatedClasses(annotationFqn: String, scope: GlobalSearchScope, project: Project): Query<PsiClass>? {
      val annotationClass = JavaPsiFacade.getInstance(project).findClass(annotationFqn, GlobalSearchScope.allScope(project)) ?: return null
      return AnnotatedElementsSearch.searchPsiClasses(annotationClass, scope)
    }
  }
}
