/*
 * Completion item for a delete method on an entity that has no repository yet. After the base
 * insertion it queues creation of a repository class through InjectionHelper, then passes the same
 * insertion context to NewEntityDeleteRepoMethodLookupItem; a null repository stops the chain.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.jpb.JpbIcons
import com.intellij.openapi.application.ApplicationManager
import com.intellij.psi.PsiClass

class NewEntityDeleteRepoMethodAndCreateRepoLookupItem(entityClass: PsiClass) :
    BaseLookupCreateRepoAndMethodElement("delete", JpbIcons.SpringData.Delete, entityClass) {
    override fun handleInsert(context: InsertionContext) {
        // The base insertion runs before the entity check, so it happens even when
        // entityClass yields null.
        super.handleInsert(context)

        val entityClass = entityClass ?: return

        ApplicationManager.getApplication().invokeLater {
            val createdRepoClass = InjectionHelper.createRepositoryClass(entityClass) ?: return@invokeLater
            val newEntityDeleteRepoMethodLookupItem = NewEntityDeleteRepoMethodLookupItem(createdRepoClass)
            // That item defers again with invokeLater, so the method is inserted one queued event
            // after the repository is created.
            newEntityDeleteRepoMethodLookupItem.handleInsert(context)
        }
    }
}
