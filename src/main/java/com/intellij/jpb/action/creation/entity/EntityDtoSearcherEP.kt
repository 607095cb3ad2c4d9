/*
 * Declares an extension point through which plugins find the DTO and projection classes of an
 * entity, given its fully qualified name and a search scope, and find the entity behind a DTO
 * class. Callers get every registered implementation through getAll and query each in turn.
 */
package com.intellij.jpb.action.creation.entity

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.CachedValueProvider

interface EntityDtoSearcherEP {

    fun getDtosForEntity(entityFqn: String, scope: GlobalSearchScope): List<PsiClass>

    fun getDtosAndProjectionsForEntity(entityFqn: String, scope: GlobalSearchScope): List<PsiClass>

    fun findEntityByDtoClass(dtoClass: PsiClass, scope: GlobalSearchScope): PsiClass?

    companion object {
        private const val EP_FQN = "com.intellij.jpb.entityDtoSearcher"
        val EP_NAME: ExtensionPointName<EntityDtoSearcherEP> = ExtensionPointName.create(EP_FQN)
        fun getAll(project: Project): List<EntityDtoSearcherEP> = EP_NAME.getExtensionList(project)

        // True only when the regex pattern declares a named group called by ENTITY_GROUP, e.g.
        // "(?<entity>\w+)Dto".
        fun isCorrectNameGroup(pattern: String): Boolean = pattern.contains("?<$ENTITY_GROUP>")
        const val ENTITY_GROUP = "entity"
    }
}

fun <T> wrapToCacheResult(item: T, vararg dependencies: Any): CachedValueProvider.Result<T> =
    CachedValueProvider.Result.create(item, dependencies)
