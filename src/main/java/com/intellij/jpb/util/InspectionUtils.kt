/*
 * Looks up an editor already open on a PSI element's file without opening a new one, returning
 * null when none exists.
 */
package com.intellij.jpb.util

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.psi.PsiElement

fun PsiElement.findExistingEditor(): Editor? {
    // Callers must hold read access.
    ApplicationManager.getApplication().assertReadAccessAllowed()
    if (!containingFile.isValid) {
        return null
    }
    val file = containingFile?.virtualFile ?: return null
    val document = FileDocumentManager.getInstance().getDocument(file) ?: return null
    val editors = EditorFactory.getInstance().getEditors(document)
    // When several editors show the document, the first one EditorFactory returns is used.
    return if (editors.isEmpty()) null else editors[0]
}
