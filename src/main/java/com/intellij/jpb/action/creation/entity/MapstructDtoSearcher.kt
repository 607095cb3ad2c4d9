/*
 * Finds the DTO classes mapped from an entity, and the entity mapped to a DTO, by scanning the
 * mapping models of MapStruct mappers. Both public DTO queries share one cached lookup keyed by
 * the entity's qualified name, while the reverse query caches per DTO class. Each computed result
 * is handed to wrapToCacheResult together with the PSI modification count as its dependency.
 */
package com.intellij.jpb.action.creation.entity

import com.intellij.jpa.jpb.model.core.CacheKeyStore
import com.intellij.jpb.action.creation.mapping.mapstruct.MapStructSearch
import com.intellij.jpb.action.creation.mapping.mapstruct.MapStructUtil
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.CachedValuesManager
import com.intellij.psi.util.PsiModificationTracker

class MapstructDtoSearcher(val project: Project) : EntityDtoSearcherEP {
    val cacheManager = CachedValuesManager.getManager(project)
    override fun getDtosForEntity(entityFqn: String, scope: GlobalSearchScope): List<PsiClass> {
        return getDtosForEntityByFqn(entityFqn, scope)
    }

    /**
     * Projections are not told apart here, so this returns the same list as getDtosForEntity.
     */
    override fun getDtosAndProjectionsForEntity(entityFqn: String, scope: GlobalSearchScope): List<PsiClass> {
        return getDtosForEntityByFqn(entityFqn, scope)
    }

    override fun findEntityByDtoClass(dtoClass: PsiClass, scope: GlobalSearchScope): PsiClass? {
        if (!MapStructUtil.isMapStructProject(project))
            return null

        val qualifiedName = dtoClass.qualifiedName
        // The cache is stored on the DTO class itself, and the key mixes in the scope's string
        // form so that different scopes keep separate entries.
        return cacheManager.getCachedValue(
            dtoClass,
            CacheKeyStore.getInstance(project).getKey(qualifiedName + scope + "getEntityForDtoCache"),
            {
                // The lazy sequence stops at the first mapper with a model whose DTO has this
                // qualified name and returns that model's entity; models whose pointers no longer
                // resolve to a class are skipped.
                wrapToCacheResult(
                    MapStructSearch.getInstance(project).queryMapStructMappers(scope).asSequence()
                        .mapNotNull { mapper ->
                            MapStructUtil.getMappingsForClass(mapper)
                                .filter { model ->
                                    (model.dtoPointer.element as? PsiClass)
                                        ?.let { it.qualifiedName == qualifiedName } == true
                                }
                                .firstNotNullOfOrNull { model ->
                                    model.entityPointer.element as? PsiClass
                                }
                        }.firstOrNull(),
                    PsiModificationTracker.MODIFICATION_COUNT
                )
            },
            false
        )
    }

    private fun getDtosForEntityByFqn(fqn: String, scope: GlobalSearchScope): List<PsiClass> {
        // Cached on the project rather than on a class, since the entity is known only by its
        // qualified name.
        return cacheManager.getCachedValue(
            project,
            CacheKeyStore.getInstance(project).getKey(fqn + scope + "getDtoForEntityCache"),
            {
                // Collects the DTO of every matching model across all mappers without removing
                // duplicates, so a DTO mapped by two methods appears twice.
                wrapToCacheResult(
                    MapStructSearch.getInstance(project).findMapStructMappers(scope).flatMap { mapper ->
                        MapStructUtil.getMappingsForClass(mapper)
                            .filter { model ->
                                (model.entityPointer.element as? PsiClass)
                                    ?.qualifiedName == fqn
                            }
                            .mapNotNull { model ->
                                model.dtoPointer.element as? PsiClass
                            }
                    },
                    PsiModificationTracker.MODIFICATION_COUNT
                )
            },
            false
        )
    }
}
