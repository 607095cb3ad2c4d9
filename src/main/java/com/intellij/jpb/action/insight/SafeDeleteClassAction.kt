/*
 * Safe delete action for classes, accepted for both the repository and entity inspector models. It
 * deletes the PSI element from the action's data context.
 */
package com.intellij.jpb.action.insight

import com.intellij.jpa.jpb.model.InspectorModel
import com.intellij.jpb.model.RepositoryPsi
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.EntityItem
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.psi.PsiElement

class SafeDeleteClassAction : SafeDeleteAction() {

    /**
     * Lists every inspector model this action is offered for.
     */
    override fun getAcceptableModelClasses(): List<Class<out InspectorModel>> = listOf(
        RepositoryPsi::class.java,
        EntityItem.EntityInspectorModel::class.java
    )

    override fun getSelectedElement(e: AnActionEvent): PsiElement? {
        return e.getData(CommonDataKeys.PSI_ELEMENT)
    }

}
