/*
 * Completion item for a find method on an entity that has no repository yet. After the base
 * insertion it queues creation of a repository class through InjectionHelper and gives the same
 * insertion context to NewEntityFindRepoMethodLookupItem; a null repository stops the chain.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.jpb.JpbIcons
import com.intellij.openapi.application.ApplicationManager
import com.intellij.psi.PsiClass

class NewEntityFindRepoMethodAndCreateRepoLookupItem(entityClass: PsiClass) :
    BaseLookupCreateRepoAndMethodElement("find", JpbIcons.SpringData.FindInstance, entityClass) {
    override fun handleInsert(context: InsertionContext) {
        // The base insertion runs before the entity check, so it is not undone when
        // entityClass yields null.
        super.handleInsert(context)
        val entityClass = entityClass ?: return

        ApplicationManager.getApplication().invokeLater {
            val createdRepoClass = InjectionHelper.createRepositoryClass(entityClass) ?: return@invokeLater
            val newEntityFindRepoMethodLookupItem = NewEntityFindRepoMethodLookupItem(createdRepoClass)
            // That item defers once more with invokeLater, so the method is inserted one queued
            // event after the repository exists.
            newEntityFindRepoMethodLookupItem.handleInsert(context)
        }
    }

}
