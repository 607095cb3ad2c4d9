/*
 * Filters caret movement events before a subclass refreshes a tool window. caretPositionChanged
 * goes on only for an EditorImpl, outside dumb mode, and when the editor is visible. The document
 * must also map to a physical file of this project. Only then is the abstract updateToolWindow
 * called.
 */
package com.intellij.jpb.ui.toolwindow.inspector

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.event.CaretEvent
import com.intellij.openapi.editor.event.CaretListener
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFile
import com.intellij.testFramework.LightVirtualFile

abstract class JpaToolWindowCaretListener(val myProject: Project) : CaretListener {
  override fun caretPositionChanged(event: CaretEvent) {
    val editor = event.editor
    if (editor !is EditorImpl || DumbService.isDumb(myProject) || !isEditorVisible(editor)) return

    val document = editor.getDocument()
    if (!worthBothering(document, editor.project)) return

    updateToolWindow(editor)
  }

  abstract fun updateToolWindow(editor: EditorImpl)

  private fun isEditorVisible(editor: Editor): Boolean {
    // A headless application has no shown component, so the visibility check always passes there.
    if (ApplicationManager.getApplication().isHeadlessEnvironment) return true
    val contentComponent = editor.contentComponent
    return contentComponent.isShowing
  }

  private fun worthBothering(document: Document, project: Project?): Boolean {
    // An editor bound to another project is rejected. An editor with a null project passes this
    // check.
    if (project != null && project != myProject) return false

    val psiFile = PsiDocumentManager.getInstance(myProject).getCachedPsiFile(document)
    // Only already-cached PSI is consulted, so a document with no PSI yet is skipped. Light
    // virtual files and copies whose originalFile differs are excluded too.
    return psiFile != null && psiFile.isPhysical && psiFile.virtualFile !is LightVirtualFile && psiFile.originalFile == psiFile
  }
}
