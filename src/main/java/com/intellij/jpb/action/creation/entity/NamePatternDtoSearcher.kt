/*
 * Finds the DTO and projection classes of a JPA entity by matching class names against
 * configurable regular expressions. A match counts only when the expression's named group "entity"
 * equals the entity's simple name. Candidate files come from a file-based index, and
 * DtoClassFinder pulls the classes out of each one before the compiled patterns filter them.
 * Results are cached per class name and scope and recomputed after any PSI change. The reverse
 * lookup derives possible entity names from a DTO name and returns the first one that the entity
 * search resolves.
 */
package com.intellij.jpb.action.creation.entity

import com.intellij.jpa.jpb.model.config.JpaPluginProjectConfig
import com.intellij.jpa.jpb.model.config.ProjectState
import com.intellij.jpa.jpb.model.core.CacheKeyStore
import com.intellij.jpb.ed.indexing.DtoAndProjectionNamePatternFileIndex
import com.intellij.jpb.pojo.PojoBeanSearch
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiManager
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.CachedValuesManager
import com.intellij.psi.util.ClassUtil
import com.intellij.psi.util.PsiModificationTracker
import com.intellij.util.indexing.FileBasedIndex
import java.util.regex.Pattern

/**
 * Looks for DTO classes for the specified Entity using regexp pattern for class names
 */
class NamePatternDtoSearcher(
    val project: Project
) : EntityDtoSearcherEP {

    val cacheManager: CachedValuesManager = CachedValuesManager.getManager(project)
    val psiManager: PsiManager = PsiManager.getInstance(project)
    /**
     * The pattern strings are read from this state object on each call, not copied at
     * construction.
     */
    val state: ProjectState = JpaPluginProjectConfig.getInstance(project).state

    override fun getDtosForEntity(entityFqn: String, scope: GlobalSearchScope): List<PsiClass> {
        // Without a DTO pattern nothing can match, so the index is not scanned.
        if (state.dtoNamePatternRegexp.isNullOrEmpty()) {
            return listOf()
        }
        // Only the simple name is compared later, e.g. "com.acme.Owner" gives "Owner".
        val className = ClassUtil.extractClassName(entityFqn)
        return getDtosByEntityFqn(className, scope)
    }

    override fun getDtosAndProjectionsForEntity(entityFqn: String, scope: GlobalSearchScope): List<PsiClass> {
        // Returns early only when both patterns are absent, because either one alone is enough to
        // search.
        if (state.dtoNamePatternRegexp.isNullOrEmpty() && state.projectionNamePatternRegexp.isNullOrBlank()) {
            return listOf()
        }
        val className = ClassUtil.extractClassName(entityFqn)
        return getDtosAndProjectionsByEntityFqn(className, scope)
    }

    private val dtoCacheKey = "getDtosForEntityNamePattern"

    private fun getDtosByEntityFqn(className: String, scope: GlobalSearchScope): List<PsiClass> {
        // The key joins the simple name, the scope's string form and a suffix, so DTO-only and
        // DTO-plus-projection results for the same entity and scope stay apart.
        return cacheManager.getCachedValue(
            project, CacheKeyStore.getInstance(project).getKey("$className$scope$dtoCacheKey"),
            {
                val classes = collectDtoClasses(className, scope, state.dtoNamePatternRegexp)
                // The cached list is recomputed after any PSI modification in the project.
                wrapToCacheResult(classes, PsiModificationTracker.MODIFICATION_COUNT)
            },
            false
        )
    }

    private val dtoAndProjectionCacheKey = "getDtosAndProjectionsForEntityNamePattern"

    private fun getDtosAndProjectionsByEntityFqn(className: String, scope: GlobalSearchScope): List<PsiClass> {
        return cacheManager.getCachedValue(
            project, CacheKeyStore.getInstance(project).getKey("$className$scope$dtoAndProjectionCacheKey"),
            {
                val classes = collectDtoClasses(
                    className,
                    scope,
                    state.dtoNamePatternRegexp,
                    state.projectionNamePatternRegexp
                )
                wrapToCacheResult(classes, PsiModificationTracker.MODIFICATION_COUNT)
            },
            false
        )
    }

    private fun collectDtoClasses(
        entityClassName: String,
        scope: GlobalSearchScope,
        vararg patterns: String?
    ): List<PsiClass> {
        val result = arrayListOf<PsiClass>()
        val fileBasedIndex = FileBasedIndex.getInstance()
        // Null or empty patterns, those failing isCorrectNameGroup and those that fail to compile
        // are dropped; if none remain, no class can match.
        val nameMatchers = compilePatterns(*patterns)
        if (nameMatchers.isEmpty()) {
            return listOf()
        }
        // The index keys are not compared to the patterns; they only enumerate the indexed files
        // to look through within the scope.
        val allPatternKeys = fileBasedIndex.getAllKeys(DtoAndProjectionNamePatternFileIndex.NAME, project)
        allPatternKeys.forEach { pattern ->
            val files = fileBasedIndex.getContainingFiles(DtoAndProjectionNamePatternFileIndex.NAME, pattern, scope)
            files.forEach { virtualFile ->
                val psiFile = psiManager.findFile(virtualFile)
                if (psiFile == null) {
                    // Returning at this label skips only the current file, not the whole loop.
                    return@forEach
                }
                val dtoClassFinder = DtoClassFinder.getInstance(psiFile)
                if (dtoClassFinder == null) {
                    return@forEach
                }
                val classes = dtoClassFinder.getAllClasses(psiFile)
                result += classes.filter { psiClass ->
                    val className = psiClass.name
                    if (className == null) {
                        return@filter false
                    }
                    nameMatchers.any {
                        val matcher = it.matcher(className)
                        // The whole class name must match, and the captured group must equal the
                        // simple name exactly, e.g. "(?<entity>\w+)Dto" on "OwnerDto" captures
                        // "Owner", so it matches entity Owner.
                        matcher.matches() && (matcher.group("entity") == entityClassName)
                    }
                }
            }
        }
        return result
    }

    override fun findEntityByDtoClass(dtoClass: PsiClass, scope: GlobalSearchScope): PsiClass? {
        val dtoClassName = dtoClass.name ?: return null
        val naturalSearch = PojoBeanSearch.getInstance(project)
        // Both the DTO and the projection patterns are applied here, whichever one named the
        // class.
        val currentProjectNamePatterns = compilePatterns(project)
        // Candidate names are tried in set order, and the first one resolving to a domain entity
        // is returned; null if none does.
        getEntityPossibleNamesFromDtoNameProvider(project, currentProjectNamePatterns)
            .getPossibleEntityNamesForDtoName(dtoClassName)
            .forEach { possibleEntity ->
                naturalSearch.findDomainEntityByClassName(possibleEntity, scope)?.let {
                    return it
                }
            }
        return null
    }

    companion object {

        fun getEntityPossibleNamesFromDtoNameProvider(
            project: Project,
            patterns: Collection<Pattern> = compilePatterns(project)
        ): EntityPossibleNamesProvider {
            // Each pattern that fully matches adds its "entity" group; null groups are dropped and
            // the set removes duplicates, e.g. two patterns both capturing "Owner" yield
            // {"Owner"}.
            return EntityPossibleNamesProvider { dtoClassName ->
                patterns.asSequence().map {
                    it.matcher(dtoClassName)
                }.filter {
                    it.matches()
                }.mapNotNull { it.group("entity") }.toSet()
            }
        }

        private fun compilePatterns(vararg patternStr: String?): List<Pattern> {
            return patternStr
                .filterNotNull()
                .filter { it.isNotEmpty() && EntityDtoSearcherEP.isCorrectNameGroup(it) }
                .mapNotNull { compilePatternOrNull(it) }
        }

        private fun compilePatterns(project: Project): List<Pattern> {
            val state = JpaPluginProjectConfig.getInstance(project).state
            return compilePatterns(state.dtoNamePatternRegexp, state.projectionNamePatternRegexp)
        }

        private fun compilePatternOrNull(patternString: String): Pattern? {
            return try {
                Pattern.compile(patternString)
            } catch (e: Throwable) {
                null
            }
        }
    }
}
