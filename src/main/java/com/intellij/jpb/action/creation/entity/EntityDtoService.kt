/*
 * Project-level service that passes each lookup on to every registered searcher extension and
 * merges what they return. Class lookups query EntityDtoSearcherEP implementations in project
 * scope, and field lookups query DtoFieldSearcherEp implementations. Callers get it through
 * getInstance.
 */
package com.intellij.jpb.action.creation.entity

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiField
import com.intellij.psi.PsiMember
import com.intellij.psi.search.GlobalSearchScope
import kotlin.jvm.JvmStatic

@Service(Service.Level.PROJECT)
class EntityDtoService(val project: Project) {
    /**
     * Joins the lists from all searchers, and distinct drops classes that more than one searcher
     * reports; the result is empty when no searcher is registered.
     */
    fun getDtosAndProjectionsForEntity(entityFqn: String): List<PsiClass> {
        return EntityDtoSearcherEP.getAll(project)
            .flatMap { it.getDtosAndProjectionsForEntity(entityFqn, GlobalSearchScope.projectScope(project)) }.distinct()
    }

    fun getDtosForEntity(entityFqn: String): List<PsiClass> {
        return EntityDtoSearcherEP.getAll(project)
            .flatMap { it.getDtosForEntity(entityFqn, GlobalSearchScope.projectScope(project)) }.distinct()
    }

    /**
     * The first searcher, in extension order, to return non-null wins, yet every searcher is still
     * called, since mapNotNull is not lazy.
     */
    fun findEntityByDtoClass(dtoClass: PsiClass): PsiClass? {
        return EntityDtoSearcherEP.getAll(project)
            .mapNotNull { it.findEntityByDtoClass(dtoClass, GlobalSearchScope.projectScope(project)) }.firstOrNull()
    }

    /**
     * Results are joined without distinct, so a member matched by two searchers appears twice.
     */
    fun getCorrespondingEntityFields(dtoClass: PsiClass, entityClass: PsiClass, psiMember: PsiMember): List<PsiMember> {
        return DtoFieldSearcherEp.getAll(
            project
        ).flatMap {
            it.getEntityFields(
                dtoClass,
                entityClass,
                psiMember
            )
        }
    }

    fun getCorrespondingDtoFields(entityClass: PsiClass, dtoClass: PsiClass, psiField: PsiField): List<PsiMember> {
        return DtoFieldSearcherEp.getAll(
            project
        ).flatMap {
            it.getDtoFields(
                entityClass,
                dtoClass,
                psiField
            )
        }
    }

    companion object {
        @JvmStatic
        fun getInstance(project: Project): EntityDtoService {
            return project.service<EntityDtoService>()
        }
    }
}
