/*
 * Finds classes annotated with the MapStruct Mapper annotation within a caller-given scope,
 * offered as a per-project service. The annotation class is looked up again on each query across
 * project and library scope; the list variant simply collects the lazy sequence.
 */
package com.intellij.jpb.action.creation.mapping.mapstruct

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.SearchScope
import com.intellij.psi.search.searches.AnnotatedElementsSearch

import kotlin.jvm.JvmStatic

@Service(Service.Level.PROJECT)
class MapStructSearch(val project: Project) {

  companion object {
    @JvmStatic
    fun getInstance(project: Project): MapStructSearch = project.service()
  }

  private fun getMapperAnnotationClass(project: Project): PsiClass? =
    JavaPsiFacade.getInstance(project).findClass("org.mapstruct.Mapper", GlobalSearchScope.allScope(project))

  fun findMapStructMappers(scope: SearchScope): List<PsiClass> =
    queryMapStructMappers(scope).toList()

  fun queryMapStructMappers(scope: SearchScope): Sequence<PsiClass> {
    // Without the annotation class there is nothing to search for, so the query yields an empty
    // sequence instead of failing.
    val mapStructMapperAnnotation = getMapperAnnotationClass(project) ?: return emptySequence()
    return AnnotatedElementsSearch.searchPsiClasses(mapStructMapperAnnotation, scope).asSequence()
  }
}
