/*
 * Action that navigates to a PSI element, showing the element's own icon unless one is given.
 */
package com.intellij.jpb.enp

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.util.NlsActions
import com.intellij.psi.PsiElement
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.util.PsiNavigateUtil
import javax.swing.Icon

class PsiElementNavigationAction(
    element: PsiElement,
    @NlsActions.ActionText text: String,
    val icon: Icon = element.getIcon(0)
) : AnAction(text, null, icon) {

    /**
     * A smart pointer is held instead of the element so it can follow edits that recreate the
     * element. If the element is gone, the pointer yields null and the action does nothing.
     */
    private val elementPointer: SmartPsiElementPointer<PsiElement> =
        SmartPointerManager.createPointer(element)

    override fun actionPerformed(e: AnActionEvent) {
        val element = this.elementPointer.element
        if (element != null) {
            PsiNavigateUtil.navigate(element)
        }
    }
}
