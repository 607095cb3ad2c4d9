/*
 * Links DTO and projection classes to entities through regular expressions from the project
 * config, matched against class header comments. Each pattern must pass isCorrectNameGroup, and
 * its named group "entity" holds the entity's qualified or simple name. Forward lookups walk every
 * key of DtoAndProjectionCommentFileIndex, resolve the files in scope, ask DtoClassFinder for
 * their classes and keep those whose comment names the entity. Results are cached per entity,
 * scope and lookup kind and recomputed after any PSI change. The reverse lookup resolves the group
 * value first as a qualified name, then as a domain entity class name.
 */
package com.intellij.jpb.action.creation.entity

import com.intellij.jpa.jpb.model.config.JpaPluginProjectConfig
import com.intellij.jpa.jpb.model.core.CacheKeyStore
import com.intellij.jpa.jpb.model.reference.TemplateHelper
import com.intellij.jpb.ed.indexing.DtoAndProjectionCommentFileIndex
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

class CommentDtoSearcher(val project: Project) : EntityDtoSearcherEP {
    val cacheManager = CachedValuesManager.getManager(project)
    val psiManager = PsiManager.getInstance(project)
    val state = JpaPluginProjectConfig.getInstance(project).state

    /**
     * Separate suffixes keep the DTO-only and the DTO-plus-projection results for the same entity
     * and scope under different cache keys.
     */
    private val dtoCacheKey = "getDtosForEntityComment"
    private val dtoAndProjectionCacheKey = "getDtosAndProjectionsForEntityComment"

    override fun getDtosForEntity(entityFqn: String, scope: GlobalSearchScope): List<PsiClass> {
        // Only the DTO pattern matters here; without it there is nothing to search.
        if (state.dtoCommentRegexp.isNullOrEmpty()) return emptyList()

        return getDtosByEntityFqn(entityFqn, scope)
    }

    override fun getDtosAndProjectionsForEntity(entityFqn: String, scope: GlobalSearchScope): List<PsiClass> {
        // Either pattern alone is enough to search, so the result is empty only when both are
        // missing.
        if (state.dtoCommentRegexp.isNullOrEmpty() && state.projectionCommentRegexp.isNullOrBlank()) return emptyList()

        return getDtosAndProjectionsByEntityFqn(entityFqn, scope)
    }

    private fun getDtosByEntityFqn(entityFqn: String, scope: GlobalSearchScope): List<PsiClass> {
        // The key concatenates the entity name, the scope's string form and the suffix, for
        // example "com.a.User" + scope + "getDtosForEntityComment".
        val key = CacheKeyStore.getInstance(project).getKey<List<PsiClass>>(entityFqn + scope + dtoCacheKey)
        return cacheManager.getCachedValue(project, key, {
            val result = collectDtoAndProjectionClasses(entityFqn, scope, state.dtoCommentRegexp)

            // The cached list is dropped and rebuilt after any PSI modification in the project.
            wrapToCacheResult(result, PsiModificationTracker.MODIFICATION_COUNT)
        }, false)
    }

    private fun getDtosAndProjectionsByEntityFqn(entityFqn: String, scope: GlobalSearchScope): List<PsiClass> {
        val key = CacheKeyStore.getInstance(project).getKey<List<PsiClass>>(entityFqn + scope + dtoAndProjectionCacheKey)

        return cacheManager.getCachedValue(project, key, {
            val result = collectDtoAndProjectionClasses(
                entityFqn,
                scope,
                state.dtoCommentRegexp,
                state.projectionCommentRegexp
            )
            wrapToCacheResult(result, PsiModificationTracker.MODIFICATION_COUNT)
        }, false)
    }

    private fun collectDtoAndProjectionClasses(
        entityFqn: String,
        scope: GlobalSearchScope,
        vararg patternStr: String
    ): List<PsiClass> {
        val result = mutableListOf<PsiClass>()
        val fileBasedIndex = FileBasedIndex.getInstance()
        // Null, empty and rejected pattern strings are dropped, so an empty list here means no
        // usable pattern.
        val projectionPatterns = compilePatterns(*patternStr)
        if (projectionPatterns.isEmpty()) {
            return emptyList()
        }
        // The simple name lets a comment name the entity either way: for "com.a.User", a group
        // value of "User" or "com.a.User" both match.
        val entityClassName = ClassUtil.extractClassName(entityFqn)

        // Every index key is visited, and each key's files are limited to the given scope.
        fileBasedIndex.getAllKeys(DtoAndProjectionCommentFileIndex.NAME, project).forEach { key ->
            val containingFiles = fileBasedIndex.getContainingFiles(DtoAndProjectionCommentFileIndex.NAME, key, scope)
            for (file in containingFiles) {
                // Files without PSI or without a DtoClassFinder are skipped.
                val psiFile = psiManager.findFile(file) ?: continue
                val dtoClassFinder = DtoClassFinder.getInstance(psiFile) ?: continue
                val foundDtoClasses = dtoClassFinder.getAllClasses(psiFile).filter { dtoClass ->
                    val classComment =
                        dtoClass.let { TemplateHelper.getInstance(it)?.getClassHeaderComment(it) } ?: return@filter false
                    projectionPatterns.any { pattern ->
                        val matcher = pattern.matcher(classComment)
                        // Only the first match of each pattern is checked; a class is kept if any
                        // pattern's first match names the entity.
                        return@any if (matcher.find()) {
                            val entityGroupValue = matcher.group("entity")
                            entityFqn == entityGroupValue || entityClassName == entityGroupValue
                        } else {
                            false
                        }
                    }
                }
                result += foundDtoClasses
            }
        }
        return result
    }

    override fun findEntityByDtoClass(dtoClass: PsiClass, scope: GlobalSearchScope): PsiClass? {
        if (state.dtoCommentRegexp.isNullOrEmpty() && state.projectionCommentRegexp.isNullOrBlank()) return null

        // A class without a header comment cannot name an entity, so there is nothing to resolve.
        val commentText = dtoClass.let { TemplateHelper.getInstance(it)?.getClassHeaderComment(it) } ?: return null
        // The DTO pattern comes first, so when both match, its entity wins.
        val projectionPatterns = compilePatterns(state.dtoCommentRegexp, state.projectionCommentRegexp)

        if (projectionPatterns.isEmpty()) return null

        val pojoBeanSearch = PojoBeanSearch.getInstance(project)

        // Every pattern is tried before firstOrNull picks the first resolved entity in pattern
        // order.
        return projectionPatterns.mapNotNull { pattern ->
            val matcher = pattern.matcher(commentText)
            if (!matcher.find()) return@mapNotNull null
            val entityGroupValue = matcher.group("entity")
            // When the group value is not a resolvable qualified name, it is retried as a domain
            // entity class name.
            return@mapNotNull pojoBeanSearch.findByQualifiedName(entityGroupValue!!, scope)
                ?: pojoBeanSearch.findDomainEntityByClassName(entityGroupValue, scope)
        }.firstOrNull()
    }

    companion object {
        /**
         * The input order is kept, and null or empty strings and strings failing
         * isCorrectNameGroup are skipped before compiling.
         */
        private fun compilePatterns(vararg patternStr: String?) = patternStr
            .filter { !it.isNullOrEmpty() && EntityDtoSearcherEP.isCorrectNameGroup(it) }
            .map { Pattern.compile(it!!) }

    }

}
