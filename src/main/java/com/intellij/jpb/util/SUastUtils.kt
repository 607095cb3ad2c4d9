package com.intellij.jpb.util

import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiFile
import org.jetbrains.uast.UClass
import org.jetbrains.uast.getUastParentOfType

/**
 * UAST helpers shared by Java and Kotlin code.
 */
object SUastUtils {
    /** The class (as Java PSI) around the editor's caret in the file, or null when the caret is outside every class. */
    @JvmStatic
    fun getSelectedClass(file: PsiFile, editor: Editor): PsiClass? =
        file.findElementAt(editor.caretModel.offset).getUastParentOfType<UClass>()?.javaPsi
}
