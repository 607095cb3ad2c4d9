/*
 * Completion item for an exists method on an entity that has no repository yet. After the base
 * insertion it queues creation of a repository class through InjectionHelper and hands the same
 * insertion context to NewEntityExistsRepoMethodLookupItem; a null repository ends the chain.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.jpb.JpbIcons
import com.intellij.openapi.application.ApplicationManager
import com.intellij.psi.PsiClass

class NewEntityExistsRepoMethodAndCreateRepoLookupItem(entityClass: PsiClass) :
    BaseLookupCreateRepoAndMethodElement("exists", JpbIcons.SpringData.FindInstance, entityClass) {
    override fun handleInsert(context: InsertionContext) {
        // The base insertion comes first and still runs when entityClass yields null below.
        super.handleInsert(context)
        val entityClass = entityClass ?: return

        ApplicationManager.getApplication().invokeLater {
            val createdRepoClass = InjectionHelper.createRepositoryClass(entityClass) ?: return@invokeLater
            val newEntityExistsRepoMethodLookupItem = NewEntityExistsRepoMethodLookupItem(createdRepoClass)
            // That item queues its own invokeLater, so the method is inserted one event after the
            // repository is created.
            newEntityExistsRepoMethodLookupItem.handleInsert(context)
        }
    }
}
