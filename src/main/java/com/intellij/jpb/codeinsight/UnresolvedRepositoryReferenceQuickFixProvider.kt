/*
 * Offers a repository-creation fix for a reference whose text ends with the repository class-name
 * postfix from the project's JPA plugin settings.
 */
package com.intellij.jpb.codeinsight

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.jpa.jpb.model.config.JpaPluginProjectConfig
import com.intellij.psi.PsiReference

class UnresolvedRepositoryReferenceQuickFixProvider: UnresolvedClassReferenceQuickFixEP {

    override fun createQuickFix(ref: PsiReference): IntentionAction? {
        // The postfix is read from settings on every call, so a changed setting applies at once.
        val repositoryPostfix = JpaPluginProjectConfig.getInstance(ref.element.project).state.repositoryClassNamePostfix
        // The whole reference text is tested, so a qualified name ending with the postfix also
        // matches.
        val unresolvedRefText = ref.element.text
        // класс который имеет в своем имени часть с постфиксом репозиториев
        return if (unresolvedRefText.endsWith(repositoryPostfix!!)) CreateRepositoryFix(ref) else null
    }

}
