/*
 * Completion item for an update method on an entity that has no repository yet. After the base
 * insertion it queues creation of a repository class through InjectionHelper, then passes the same
 * insertion context to NewEntityUpdateRepoMethodLookupItem; a null repository ends the chain with
 * nothing further inserted.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.jpb.JpbIcons
import com.intellij.openapi.application.ApplicationManager
import com.intellij.psi.PsiClass

class NewEntityUpdateRepoMethodAndCreateRepoLookupItem(entityClass: PsiClass) :
    BaseLookupCreateRepoAndMethodElement("update", JpbIcons.SpringData.Update, entityClass) {
    override fun handleInsert(context: InsertionContext) {
        // The base insertion runs first and still applies when entityClass yields null.
        super.handleInsert(context)

        val entityClass = entityClass ?: return

        ApplicationManager.getApplication().invokeLater {
            // Repository creation happens inside the queued task, only after the base insertion
            // has finished.
            val createdRepoClass = InjectionHelper.createRepositoryClass(entityClass) ?: return@invokeLater
            val newEntityUpdateRepoMethodLookupItem = NewEntityUpdateRepoMethodLookupItem(createdRepoClass)
            newEntityUpdateRepoMethodLookupItem.handleInsert(context)
        }
    }


}
