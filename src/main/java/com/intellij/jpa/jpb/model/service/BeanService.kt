package com.intellij.jpa.jpb.model.service

import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.searches.AnnotatedElementsSearch

/**
 * The Spring annotations that declare beans: @Component and the annotations built on it
 * (@Service, @Repository, @Configuration, ...), and @Bean for methods.
 */
@Service(Service.Level.PROJECT)
class BeanService(private val project: Project) {

  /** The @Bean annotation class, when Spring is among the libraries. */
  val beanAnnotationPsi: PsiClass?
    get() = findClass(BEAN, GlobalSearchScope.allScope(project))

  /** The annotations that make a class a bean, as seen from the scope. */
  fun collectBeanAnnotations(scope: GlobalSearchScope): Collection<PsiClass> {
    val component = findClass(COMPONENT, scope) ?: return emptyList()
    return collectBeanAnnotationsRecursive(component)
  }

  /** The annotation and every annotation that is (directly or through others) annotated with it. */
  fun collectBeanAnnotationsRecursive(annotation: PsiClass): Collection<PsiClass> = EntityUtil.ra {
    val result = LinkedHashMap<String, PsiClass>()
    val queue = ArrayDeque(listOf(annotation))
    while (queue.isNotEmpty()) {
      val current = queue.removeFirst()
      val fqn = current.qualifiedName ?: continue
      if (result.putIfAbsent(fqn, current) != null) continue
      AnnotatedElementsSearch.searchPsiClasses(current, GlobalSearchScope.allScope(project)).findAll()
        .filter { it.isAnnotationType }
        .forEach { queue.addLast(it) }
    }
    result.values.toList()
  }

  private fun findClass(fqn: String, scope: GlobalSearchScope): PsiClass? =
    EntityUtil.ra { JavaPsiFacade.getInstance(project).findClass(fqn, scope) }

  companion object {
    private const val COMPONENT = "org.springframework.stereotype.Component"
    private const val BEAN = "org.springframework.context.annotation.Bean"

    fun getInstance(project: Project): BeanService = project.service()
  }
}
