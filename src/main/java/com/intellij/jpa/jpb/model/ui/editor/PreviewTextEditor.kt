package com.intellij.jpa.jpb.model.ui.editor

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.fileEditor.impl.text.TextEditorImpl
import com.intellij.openapi.project.Project
import com.intellij.testFramework.LightVirtualFile
import javax.swing.JComponent

/**
 * A read-only editor that shows a piece of text (e.g. the annotation of a named entity graph) in a dialog.
 */
class PreviewTextEditor private constructor(val textEditor: TextEditor) {

  var text: String?
    get() = textEditor.editor.document.text
    set(value) {
      ApplicationManager.getApplication().runWriteAction(Runnable { textEditor.editor.document.setText(value.orEmpty()) })
    }

  val component: JComponent
    get() = textEditor.component

  companion object {
    /** An empty preview for text of the file type with this extension ("txt", "java" ...). */
    @JvmStatic
    fun create(project: Project, extension: String): PreviewTextEditor {
      val file = LightVirtualFile("preview.$extension", "")
      val document = EditorFactory.getInstance().createDocument("")
      return PreviewTextEditor(TextEditorImpl(file, EditorFactory.getInstance().createEditor(document, project, file, true)))
    }
  }
}
