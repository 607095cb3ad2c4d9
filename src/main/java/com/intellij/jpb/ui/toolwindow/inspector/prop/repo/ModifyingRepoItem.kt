/*
 * Exposes a repository method's modifying flag as a boolean inspector row, reading it from the
 * method model and writing it back through RepositoryUpdater inside a write command.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.repo

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.repository.RepositoryMethodPsi
import com.intellij.jpb.model.RepositoryUpdater
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.BooleanTableItem
import com.intellij.openapi.command.WriteCommandAction

class ModifyingRepoItem(method: RepositoryMethodPsi) : RepositoryMethodItem<Boolean>(method), BooleanTableItem {

    override fun getName(): String = JpaModelBundle.message("modifying")

    override fun doGetValue(): Boolean = repositoryPsi.isModifying

    override fun setValue_(value: Boolean?) {
        val psiMethod = repositoryPsi.psiMethod
        // Source edits run in a write command; a null value counts as false, and nothing changes
        // if no updater exists for the method.
        WriteCommandAction.runWriteCommandAction(project) {
            RepositoryUpdater.getInstance(psiMethod)?.updateModifying(value == true, repositoryPsi)
        }
    }

    override fun getDefaultValue(): Boolean = false
}
