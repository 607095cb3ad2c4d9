/*
 * Delegates every data lookup to the wrapped context except PSI_ELEMENT, which comes from the
 * smart pointer, falling back to the wrapped context when the pointer no longer resolves.
 */
package com.intellij.jpb.ui.toolwindow.inspector.item

import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.psi.PsiElement
import com.intellij.psi.SmartPsiElementPointer

class PsiElementPointerDataContext<T: PsiElement>(val dataContext: DataContext, val pointer: SmartPsiElementPointer<T>) : DataContext {
    override fun getData(dataId: String): Any? {
        return if (dataId == CommonDataKeys.PSI_ELEMENT.name) {
            pointer.element ?: dataContext.getData(dataId)
        } else {
            dataContext.getData(dataId)
        }
    }
}
