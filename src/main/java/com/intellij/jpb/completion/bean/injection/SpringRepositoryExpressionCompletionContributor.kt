/*
 * Adds completion items for creating repository methods when the expression is a repository
 * instance. processClassReference contributes nothing. processClassInstance first checks the wrap
 * type, the repository test and the smart-completion setting, then checks the domain class. It
 * adds find, delete, exists and count items, plus update only for entities.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.jpa.jpb.model.model.WrapType
import com.intellij.jpa.jpb.model.repository.RepositorySearch
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpb.completion.ExpressionCompletionContributorEP
import com.intellij.jpb.config.IocStateComponent
import com.intellij.jpb.util.PojoBeanUtils
import com.intellij.psi.PsiClass

class SpringRepositoryExpressionCompletionContributor : ExpressionCompletionContributorEP {
    override val isOnlyForInjectableContext: Boolean = false

    /**
     * Class references yield no items; only instances are handled.
     */
    override fun processClassReference(psiClass: PsiClass, result: CompletionResultSet, smartCompletionAvailability: IocStateComponent.SmartCompletionAvailability, parameters: CompletionParameters) {
    }

    override fun processClassInstance(
        referencedClass: PsiClass,
        wrapType: WrapType?,
        result: CompletionResultSet,
        smartCompletionAvailability: IocStateComponent.SmartCompletionAvailability,
        parameters: CompletionParameters
    ) {
        // Stops for wrapped values (non-null wrapType), for classes RepositorySearch does not
        // treat as repositories, and for any availability other than ENABLE_CREATION.
        if (wrapType != null || !RepositorySearch.isRepository(referencedClass) ||
            smartCompletionAvailability != IocStateComponent.SmartCompletionAvailability.ENABLE_CREATION) return
        val project = referencedClass.project
        val domainClass = RepositorySearch.getInstance(project).getDomainClass(referencedClass)
        // Items are offered only when the repository's domain class passes isDomainEntity;
        // otherwise nothing is added.
        if (PojoBeanUtils.isDomainEntity(domainClass)) {
            result.addElement(FindRepoMethodLookupItem(referencedClass))
            result.addElement(DeleteRepoMethodLookupItem(referencedClass))
            // The domain class must also pass EntityUtil.isEntity. A domain class that passes only
            // the first check therefore gets four items instead of five.
            if (EntityUtil.isEntity(domainClass)) {
                result.addElement(UpdateRepoMethodLookupItem(referencedClass))
            }
            result.addElement(ExistsRepoMethodLookupItem(referencedClass))
            result.addElement(CountRepoMethodLookupItem(referencedClass))
            return
        }
    }
}
