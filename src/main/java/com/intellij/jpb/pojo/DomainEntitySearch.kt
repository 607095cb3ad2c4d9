/*
 * Finds domain classes in a project. JPA entities come straight from the entity search service,
 * while other kinds are found by searching for classes that carry that kind's marker annotations.
 * The annotation classes are resolved across the whole project, but the annotated classes are
 * searched only in the caller's scope. Searches run under a read action and stop quietly if
 * indexes are not ready. getAllDomainClassesByElement applies this to each type that the element's
 * module supports.
 */
package com.intellij.jpb.pojo

import com.intellij.jpa.jpb.model.backend.ed.annotation.attr.JpaEntityAnnotation
import com.intellij.jpa.jpb.model.backend.ed.indexing.EntitySearch
import com.intellij.jpa.jpb.model.core.multilanguage.SupportedLanguagesManager
import com.intellij.jpa.jpb.model.util.QueryUtil
import com.intellij.jpa.jpb.model.util.module
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.IndexNotReadyException
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.searches.AnnotatedElementsSearch
import com.intellij.util.EmptyQuery
import com.intellij.util.MergeQuery
import com.intellij.util.Processor
import com.intellij.util.Query
import one.util.streamex.StreamEx
import kotlin.jvm.JvmStatic

@Service(Service.Level.PROJECT)
class DomainEntitySearch(val project: Project) {

    private val javaPsiFacade = JavaPsiFacade.getInstance(project)

    /**
     * Return domain classes of the given type available in the scope
     */
    fun getDomainClasses(domainEntityType: DomainEntityType, scope: GlobalSearchScope): Collection<PsiClass> {
        // JPA entities come from the entity search service, so they skip the language filter
        // below.
        if (domainEntityType == DomainEntityType.JPA) {
            return EntitySearch.getInstance(project).getEntities(scope)
        }
        val classes = ArrayList<PsiClass>()
        val languagesManager = SupportedLanguagesManager.getInstance(project)

        // The processor returns true to keep walking; classes in languages the project does not
        // support are dropped.
        walkDomainClasses(domainEntityType, scope) {
            if (languagesManager.isLanguageSupported(it.language)) {
                classes.add(it)
            }
            true
        }

        return classes
    }

    private fun walkDomainClasses(
        domainEntityType: DomainEntityType,
        scope: GlobalSearchScope,
        processor: Processor<PsiClass>
    ) {
        // Index-based search needs read access; an IndexNotReadyException is logged, and classes
        // collected before it stay in the result.
        runReadAction {
            try {
                getDomainsQuery(domainEntityType, scope).forEach(processor)
            } catch (e: IndexNotReadyException) {
                log.warn("Index not ready exception during domain search", e)
            }
        }
    }

    /**
     * Return search query for the classes annotated with the domain annotations of the given type.
     */
    private fun getDomainsQuery(domainEntityType: DomainEntityType, scope: GlobalSearchScope): Query<PsiClass> {
        // Annotation classes are looked up in the whole project rather than the caller's scope, so
        // a library annotation is found even when the search scope leaves libraries out.
        val searchScope = GlobalSearchScope.allScope(project)
        val annotations = getDomainAnnotations(domainEntityType, searchScope)

        // Example: two resolved annotations give two searches merged into one query; with none
        // resolved, reduce yields nothing and the empty query is returned.
        return StreamEx.of(annotations)
            .map<Query<PsiClass>> { AnnotatedElementsSearch.searchElements(it, scope, PsiClass::class.java) }
            .reduce { acc, query -> MergeQuery(acc, query) }
            .map { QueryUtil.uniqueByFqn(it) }
            .orElse(EmptyQuery.getEmptyQuery())
    }

    /**
     * Return the annotation classes that mark domain classes of the given type
     */
    private fun getDomainAnnotations(domainEntityType: DomainEntityType, searchScope: GlobalSearchScope): Collection<PsiClass> {
        val annotations = when (domainEntityType) {
            DomainEntityType.JPA -> {
                (JpaEntityAnnotation.Entity.getAllFqns(project) +
                 JpaEntityAnnotation.MappedSuperclass.getAllFqns(project) +
                 JpaEntityAnnotation.Embeddable.getAllFqns(project)).toTypedArray()
            }
            DomainEntityType.MONGODB -> {
                arrayOf("org.springframework.data.mongodb.core.mapping.Document")
            }
        }

        // Annotations missing from the classpath resolve to null and are skipped, so a project
        // without the MongoDB library yields an empty query.
        return annotations.mapNotNull { javaPsiFacade.findClass(it, searchScope) }
    }

    /**
     * Find all available domain classes in the resolve scope of the [element].
     */
    fun getAllDomainClassesByElement(element: PsiElement, isOnlyProduction: Boolean = true): List<PsiClass> {
        // Elements outside any module have no domain classes.
        val module = element.module ?: return emptyList()
        // By default the element's resolve scope is wrapped in
        // ProductionDelegatingGlobalSearchScope; pass false to search the full resolve scope.
        val scope = if (isOnlyProduction) {
            ProductionDelegatingGlobalSearchScope(element.resolveScope)
        } else {
            element.resolveScope
        }
        // Only types whose framework the module uses are searched, and results are concatenated in
        // enum order, JPA first.
        return DomainEntityType.values()
            .filter { it.isAvailable(project, module) }
            .flatMap { getDomainClasses(it, scope) }
    }

    companion object {
        private val log = Logger.getInstance(DomainEntitySearch::class.java)

        @JvmStatic
        fun getInstance(project: Project): DomainEntitySearch = project.service()
    }
}
