/*
 * Safe delete action offered under the repository inspector model. It deletes the PSI element from
 * the data context, such as a repository method.
 */
package com.intellij.jpb.action.insight

import com.intellij.jpb.ui.toolwindow.inspector.RepositoryInspectorModel
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.psi.PsiElement

class SafeDeleteMethodAction : SafeDeleteAction() {

    override fun getAcceptableModelClasses() = listOf(RepositoryInspectorModel::class.java)

    override fun getSelectedElement(e: AnActionEvent): PsiElement? {
        return e.getData(CommonDataKeys.PSI_ELEMENT)
    }

    companion object {
        /**
         * The identifier is the class's simple name, SafeDeleteMethodAction.
         */
        val ID = SafeDeleteMethodAction::class.java.simpleName
    }

}
