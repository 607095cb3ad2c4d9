/*
 * Refreshes the inspector tool window through the project's updater whenever the caret moves in an
 * editor, passing true with the editor.
 */
package com.intellij.jpb.ui.toolwindow.inspector

import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.project.Project

class JpaInspectorCaretListener(val project: Project) :
  JpaToolWindowCaretListener(project) {

  override fun updateToolWindow(editor: EditorImpl) {
    ToolWindowModelUpdater.getInstance(myProject).updateInspector(editor as EditorEx, true)
  }
}
