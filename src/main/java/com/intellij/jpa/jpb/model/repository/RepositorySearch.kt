package com.intellij.jpa.jpb.model.repository

import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassOwner
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiSubstitutor
import com.intellij.psi.PsiType
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.searches.ClassInheritorsSearch
import com.intellij.psi.util.InheritanceUtil
import com.intellij.psi.util.TypeConversionUtil

/**
 * Finds Spring Data repositories: the interfaces that extend `org.springframework.data.repository.Repository<T, ID>`,
 * and the domain class `T` each one manages.
 */
class RepositorySearch(private val project: Project) {

  /** Every repository interface within the scope. */
  fun getRepositories(scope: GlobalSearchScope): List<PsiClass> {
    val repositoryClass = getSpringDataRepositoryPsiClass(project) ?: return emptyList()
    return ClassInheritorsSearch.search(repositoryClass, scope, true).findAll().filter { it.isInterface }
  }

  /** The repository interfaces within the scope, searched again on every traversal. */
  fun getRepositoriesQuery(scope: GlobalSearchScope): Iterable<PsiClass> = Iterable { getRepositories(scope).iterator() }

  /** The repository interfaces within the scope whose domain class has this qualified name. */
  fun getRepositories(scope: GlobalSearchScope, entityFqn: String?): List<PsiClass> {
    if (entityFqn == null) return emptyList()
    return getRepositories(scope).filter { getDomainClass(it)?.qualifiedName == entityFqn }
  }

  /** The class a repository manages: the type argument `T` of `Repository<T, ID>` as the repository fixes it. */
  fun getDomainClass(repositoryClass: PsiClass): PsiClass? {
    val baseClass = getSpringDataRepositoryPsiClass(project) ?: return null
    if (!repositoryClass.isInheritor(baseClass, true)) return null
    val domainParameter = baseClass.typeParameters.firstOrNull() ?: return null
    val substitutor = TypeConversionUtil.getSuperClassSubstitutor(baseClass, repositoryClass, PsiSubstitutor.EMPTY)
    return (substitutor.substitute(domainParameter) as? PsiClassType)?.resolve()
  }

  /**
   * The domain type `T` of `Repository<T, ID>` as the first repository among the given super types (of a
   * repository class) fixes it, e.g. `Customer` for `JpaRepository<Customer, Long>`; null when none does.
   */
  fun getDomainType(superTypes: () -> Array<out PsiType>): PsiClassType? {
    val baseClass = getSpringDataRepositoryPsiClass(project) ?: return null
    val domainParameter = baseClass.typeParameters.firstOrNull() ?: return null
    for (superType in superTypes()) {
      val classType = superType as? PsiClassType ?: continue
      val superClass = classType.resolve() ?: continue
      if (!InheritanceUtil.isInheritor(superClass, false, REPOSITORY_FQN)) continue
      var substitutor = PsiSubstitutor.EMPTY
      superClass.typeParameters.zip(classType.parameters).forEach { (parameter, argument) -> substitutor = substitutor.put(parameter, argument) }
      val baseSubstitutor = TypeConversionUtil.getSuperClassSubstitutor(baseClass, superClass, substitutor)
      (baseSubstitutor.substitute(domainParameter) as? PsiClassType)?.let { return it }
    }
    return null
  }

  companion object {
    const val REPOSITORY_FQN = "org.springframework.data.repository.Repository"

    @JvmStatic
    fun getInstance(project: Project): RepositorySearch = RepositorySearch(project)

    /** Spring Data's `Repository` interface, when the project has Spring Data. */
    @JvmStatic
    fun getSpringDataRepositoryPsiClass(project: Project): PsiClass? =
      JavaPsiFacade.getInstance(project).findClass(REPOSITORY_FQN, GlobalSearchScope.allScope(project))

    /** Whether the class is a repository interface. */
    @JvmStatic
    fun isRepository(psiClass: PsiClass?): Boolean =
      psiClass != null && psiClass.isInterface && InheritanceUtil.isInheritor(psiClass, true, REPOSITORY_FQN)

    /** Whether the file declares a repository interface. */
    @JvmStatic
    fun isRepository(file: PsiFile?): Boolean = getRepositoryClass(file) != null

    /** The repository interface a file declares, or null. */
    @JvmStatic
    fun getRepositoryClass(file: PsiFile?): PsiClass? =
      (file as? PsiClassOwner)?.classes?.firstOrNull { isRepository(it) }
  }
}
