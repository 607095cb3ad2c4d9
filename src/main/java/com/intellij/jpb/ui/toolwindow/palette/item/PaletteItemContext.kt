/*
 * Bundles the project, file and caret-insertion flag a palette item acts on, defaulting the editor
 * to the file's own.
 */
package com.intellij.jpb.ui.toolwindow.palette.item

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiEditorUtil

data class PaletteItemContext(
    val project: Project,
    val psiFile: PsiFile,
    val insertToCaretPosition: Boolean,
    val editor: Editor? = PsiEditorUtil.findEditor(psiFile)
)
