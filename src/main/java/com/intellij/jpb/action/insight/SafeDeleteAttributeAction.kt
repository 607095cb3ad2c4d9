/*
 * Safe delete action for entity attributes, shown for the entity attribute inspector model. It
 * deletes the PSI element from the action's data context.
 */
package com.intellij.jpb.action.insight

import com.intellij.jpb.ui.toolwindow.inspector.prop.attr.AttributeItem
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.psi.PsiElement

class SafeDeleteAttributeAction : SafeDeleteAction() {

    override fun getAcceptableModelClasses() = listOf(AttributeItem.EntityAttributeInspectorModel::class.java)

    override fun getSelectedElement(e: AnActionEvent): PsiElement? {
        return e.getData(CommonDataKeys.PSI_ELEMENT)
    }

    companion object {
        /**
         * The identifier is the class's simple name, SafeDeleteAttributeAction.
         */
        val ID = SafeDeleteAttributeAction::class.java.simpleName
    }

}
