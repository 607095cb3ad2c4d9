package com.intellij.jpa.jpb.model.backend.ed.indexing

import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpa.jpb.model.util.JpaAnnotationNames
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.searches.ClassInheritorsSearch

/**
 * Finds the JPA attribute converters (implementations of AttributeConverter) of the project and
 * its libraries.
 */
@Service(Service.Level.PROJECT)
class JpaConverterService(private val project: Project) {

  /** Every converter class in the scope, as converter models. */
  fun getConverters(scope: GlobalSearchScope): MutableList<JpaConverterModel> = EntityUtil.ra {
    val facade = JavaPsiFacade.getInstance(project)
    val result = LinkedHashMap<String, JpaConverterModel>()
    for (fqn in JpaAnnotationNames.jpa("AttributeConverter")) {
      val base = facade.findClass(fqn, GlobalSearchScope.allScope(project)) ?: continue
      for (inheritor in ClassInheritorsSearch.search(base, scope, true).findAll()) {
        if (inheritor.isInterface || inheritor.qualifiedName == null) continue
        val model = JpaConverterModel.getInstance(inheritor) ?: continue
        result.putIfAbsent(inheritor.qualifiedName!!, model)
      }
    }
    result.values.toMutableList()
  }

  /**
   * The converters of attributes of the Java type, found from the entity class: in its module and
   * libraries, or in the project's sources only when includeLibraries is false.
   */
  @JvmOverloads
  fun getConvertersForEntityType(type: String?, context: PsiClass?, includeLibraries: Boolean = true): MutableList<JpaConverterModel> {
    if (type == null) return mutableListOf()
    val module = context?.let { ModuleUtilCore.findModuleForPsiElement(it) }
    val scope = when {
      !includeLibraries -> GlobalSearchScope.projectScope(project)
      module != null -> GlobalSearchScope.moduleWithLibrariesScope(module)
      else -> GlobalSearchScope.allScope(project)
    }
    return getConverters(scope).filterTo(mutableListOf()) { it.entityTypeFqn == type }
  }

  companion object {
    fun getInstance(project: Project): JpaConverterService = project.service()
  }
}
