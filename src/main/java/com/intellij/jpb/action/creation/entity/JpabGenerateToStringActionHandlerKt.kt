/*
 * Finds the class enclosing the caret, or the first class of a Java file, and returns null if any
 * registered toString class filter rejects it.
 */
package com.intellij.jpb.action.creation.entity

import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiFile
import com.intellij.psi.impl.source.PsiJavaFileImpl
import com.intellij.psi.util.PsiTreeUtil
import org.jetbrains.generate.tostring.GenerateToStringClassFilter

fun PsiFile.getSubjectClass(editor: Editor): PsiClass? {
    val context = findElementAt(editor.caretModel.offset) ?: return null
    // Falls back to the file's first class when the caret is outside any class.
    val clazz = PsiTreeUtil.getParentOfType(context, PsiClass::class.java, false) ?: ((this as? PsiJavaFileImpl))?.classes?.firstOrNull() ?: return null
    // A single refusing filter is enough to return null.
    for (filter in GenerateToStringClassFilter.EP_NAME.extensionList) {
        if (!filter.canGenerateToString(clazz)) return null
    }
    return clazz
}
