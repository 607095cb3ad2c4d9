package com.intellij.jpb.ui.toolwindow.inspector

import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.project.Project

/**
 * Its only reaction to a caret event the base class lets through is refreshing the palette via the
 * project's ToolWindowModelUpdater.
 */
class JpaPaletteCaretListener(val project: Project) : JpaToolWindowCaretListener(project) {
  override fun updateToolWindow(editor: EditorImpl) {
    ToolWindowModelUpdater.getInstance(myProject).updatePalette(editor)
  }
}
