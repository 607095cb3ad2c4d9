package com.intellij.jpb.intention

import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.SmartPsiElementPointer
import org.jetbrains.uast.UElement
import org.jetbrains.uast.getUastParentOfType

/**
 * A non-null pointer wins; the caret is used only without one.
 */
inline fun <reified T: UElement> SmartPsiElementPointer<PsiElement>?.getElement(editor: Editor?, file: PsiFile?): T? {
    return if (this != null) {
        this.element?.getUastParentOfType()
    } else if (editor != null && file != null) {
        // The caret fallback needs idea.platform.prefix set to a non-empty value.
        if (System.getProperty("idea.platform.prefix").isNullOrEmpty())
            return null
        val offset = editor.caretModel.offset
        file.findElementAt(offset)?.getUastParentOfType()
    } else {
        null
    }
}
