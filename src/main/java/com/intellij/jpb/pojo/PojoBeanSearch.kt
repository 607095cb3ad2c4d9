/*
 * Project service that looks up classes usable as POJOs, either by fully qualified name or by
 * simple name through file names, and wraps found classes via PojoBeanFactory. Every lookup runs
 * inside a read action. The qualified-name path turns IndexNotReadyException into a logged warning
 * and a null result, so null may mean "not indexed yet" as well as "absent".
 */
package com.intellij.jpb.pojo

import com.intellij.jpa.jpb.model.model.SourceLanguage
import com.intellij.jpa.jpb.model.util.SearchHelper
import com.intellij.jpb.util.PojoBeanUtils
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.IndexNotReadyException
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassOwner
import com.intellij.psi.PsiManager
import com.intellij.psi.search.GlobalSearchScope
import kotlin.jvm.JvmStatic

@Service(Service.Level.PROJECT)
class PojoBeanSearch(val project: Project) {
    private val javaPsiFacade: JavaPsiFacade = JavaPsiFacade.getInstance(project)
    private val searchHelper = SearchHelper.getInstance(project)
    private val psiManager: PsiManager = PsiManager.getInstance(project)


    /**
     * A null name returns null without any search.
     */
    fun findPojoByQualifiedName(qualifiedName: String?, searchScope: GlobalSearchScope? = null): PojoBean? {
        return findByQualifiedName(qualifiedName ?: return null, searchScope)?.let { PojoBeanFactory.getBean(it) }
    }

    fun findByQualifiedName(qualifiedName: String, searchScope: GlobalSearchScope? = null): PsiClass? {
        return runReadAction {
            try {
                // With no scope the lookup goes through SearchHelper.findClass; with a scope it
                // goes through JavaPsiFacade.findClass.
                when (searchScope) {
                    null -> searchHelper.findClass(qualifiedName)
                    else -> javaPsiFacade.findClass(qualifiedName, searchScope)
                }
            } catch (e: IndexNotReadyException) {
                log.warn("Index not ready exception during domain entity search", e)
                null
            }
        }
    }

    /**
     * Because of the sorting in findAllPojoBeansByNames, the first hit is a domain entity if one
     * exists, then a writable class.
     */
    fun findByClassName(className: String, searchScope: GlobalSearchScope): PsiClass? =
        findAllPojoBeansByNames(setOf(className), searchScope).firstOrNull()

    fun findDomainEntityByClassName(className: String, searchScope: GlobalSearchScope): PsiClass? =
        findAllPojoBeansByNames(setOf(className), searchScope).firstOrNull { PojoBeanUtils.isDomainEntity(it) }

    fun findDomainEntityByQualifiedName(qualifiedName: String, searchScope: GlobalSearchScope? = null): PsiClass? =
        findByQualifiedName(qualifiedName, searchScope).takeIf { PojoBeanUtils.isDomainEntity(it) }

    /**
     * Finds files named after the given class names with a Java or Kotlin extension and collects
     * every class each file declares. A file may therefore yield extra classes whose names are not
     * in the set. A navigation element that is not a PsiClassOwner contributes nothing.
     */
    fun findAllPojoBeansByNames(pojoClassNames: Set<String>, searchScope: GlobalSearchScope): List<PsiClass> {
        return runReadAction {
            searchHelper.findFilesByName(pojoClassNames, setOf(SourceLanguage.JAVA.ext, SourceLanguage.KOTLIN.ext), searchScope)
                .mapNotNull { psiManager.findFile(it) }
                .flatMap { (it.navigationElement as? PsiClassOwner)?.classes?.toList().orEmpty() }
                // domain entities first, then writable classes
                .filter { PojoBeanUtils.isPojo(it) }.sortedWith(compareBy<PsiClass> { !PojoBeanUtils.isDomainEntity(it) }.thenBy { !it.isWritable })
        }
    }

    companion object {
        internal val log = Logger.getInstance(PojoBeanSearch::class.java)

        @JvmStatic
        fun getInstance(project: Project): PojoBeanSearch =
            project.service<PojoBeanSearch>()
    }
}
