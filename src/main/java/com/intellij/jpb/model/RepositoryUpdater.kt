/*
 * Declares the edits made to a repository's source: method nullability, async and modifying flags,
 * entity graphs, the parent type and specification support. Implementations are reached through
 * the companion provider, which is built from this interface's class.
 */
package com.intellij.jpb.model

import com.intellij.jpa.jpb.model.core.multilanguage.HLanguageService
import com.intellij.jpa.jpb.model.model.EntityGraph
import com.intellij.jpa.jpb.model.repository.BasicRepositoryAttribute
import com.intellij.jpa.jpb.model.repository.RepositoryMethodPsi
import com.intellij.psi.PsiClass

interface RepositoryUpdater : HLanguageService {

    /**
     * A null nullability is accepted here, and what it means is left to each implementation.
     */
    fun updateNullability(nullability: BasicRepositoryAttribute.Nullability?, repositoryMethodPsi: RepositoryMethodPsi): Unit

    fun updateAsyncAnnotation(async: Boolean, repositoryMethodPsi: RepositoryMethodPsi)

    fun updateModifying(modifying: Boolean, repositoryMethodPsi: RepositoryMethodPsi)

    fun updateRepositoryParent(repositoryPsi: RepositoryPsi, parentFqn: String)

    fun updateSpecification(repoPsiClass: PsiClass, useSpecification: Boolean)

    fun updateEntityGraph(repositoryMethodPsi: RepositoryMethodPsi, graph: EntityGraph)

    companion object : HLanguageService.Provider<RepositoryUpdater>(RepositoryUpdater::class.java)
}
