package com.intellij.jpb.ui

import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.project.Project
import com.intellij.ui.EditorTextField
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

/**
 * A one-line text field for a regular expression.
 */
open class SRegexpField(document: Document, project: Project) : EditorTextField(document, project, null) {

  /** Lets a subclass restyle the editor's border when the editor is created. */
  protected open fun updateBorder(editor: EditorEx) {
  }

  open fun isOnLineMode(): Boolean = true

  override fun getEditor(): EditorEx? = super.getEditor()?.also { updateBorder(it) }

  /** The syntax error of the typed expression, or null when it compiles. */
  fun getSyntaxError(): String? = try {
    Pattern.compile(text)
    null
  } catch (e: PatternSyntaxException) {
    e.description
  }
}
