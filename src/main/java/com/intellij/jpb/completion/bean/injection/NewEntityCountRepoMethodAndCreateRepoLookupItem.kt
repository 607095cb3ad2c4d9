/*
 * Provides a "count" completion item for an entity that first runs the base insertion, then
 * creates a repository class for the entity and inserts a count-method item into that repository.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.jpb.JpbIcons
import com.intellij.openapi.application.ApplicationManager
import com.intellij.psi.PsiClass

class NewEntityCountRepoMethodAndCreateRepoLookupItem(entityClass: PsiClass)
    : BaseLookupCreateRepoAndMethodElement("count", JpbIcons.SpringData.Count, entityClass) {

    override fun handleInsert(context: InsertionContext) {
        super.handleInsert(context)
        val entityClass = entityClass ?: return
        // Repository creation and the second insertion are queued with invokeLater, so they run
        // after this insertion has finished. A null repository stops the chain there.
        ApplicationManager.getApplication().invokeLater {
            val pc = InjectionHelper.createRepositoryClass(entityClass)
                     ?: return@invokeLater
            NewEntityCountRepoMethodLookupItem(pc).handleInsert(context)
        }
    }
}
