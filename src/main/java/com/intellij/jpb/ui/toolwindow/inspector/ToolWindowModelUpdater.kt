package com.intellij.jpb.ui.toolwindow.inspector

import com.intellij.jpa.jpb.model.InspectorModel
import com.intellij.jpb.ui.toolwindow.JpaDesignerPanel
import com.intellij.jpb.ui.toolwindow.JpaToolWindowManager
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFile

/**
 * Recomputes the Inspector's model (and the Palette's items) for the caret of an editor: on caret moves,
 * when the tool window is shown, on [InspectorUpdater.TOPIC] and after PSI changes of the selected file.
 */
@Service(Service.Level.PROJECT)
class ToolWindowModelUpdater(private val project: Project) : Disposable {
  /**
   * Set while the inspector is shown outside the tool window (the inspector popup): caret moves then
   * update it even though the tool window hides it.
   */
  @Volatile
  var forceUpdateInspector: Boolean = false

  init {
    project.messageBus.connect(this).subscribe(InspectorUpdater.TOPIC, object : InspectorUpdater {
      override fun updateInspector() {
        this@ToolWindowModelUpdater.updateInspector()
      }
    })
    // Edits of the selected file re-resolve the inspector's model and refresh the palette.
    ToolWindowPsiTreeChangeAdapter(project, this, "JpaToolWindowModelUpdater", 300, this) { changedFile ->
      val editor = FileEditorManager.getInstance(project).selectedTextEditor as? EditorEx
      if (editor != null && PsiDocumentManager.getInstance(project).getCachedPsiFile(editor.document) == changedFile) {
        updateInspector(editor, true)
        if (editor is EditorImpl) getPalette()?.updateSearchComponents(editor, true, false)
      }
    }
  }

  /** Updates the inspector for the selected text editor. */
  fun updateInspector() {
    val editor = FileEditorManager.getInstance(project).selectedTextEditor as? EditorEx ?: return
    updateInspector(editor, true)
  }

  /**
   * Resolves the model at the editor's caret and shows it in the inspector. With [onlyIfVisible] the
   * work is skipped while the inspector is hidden, unless [forceUpdateInspector] is set.
   */
  @JvmOverloads
  fun updateInspector(editor: EditorEx, onlyIfVisible: Boolean = false) {
    if (project.isDisposed) return
    if (onlyIfVisible && !forceUpdateInspector && JpaDesignerPanel.isInspectorInvisible(project)) return
    val inspector = JpaToolWindowManager.getInstance(project).getInspector() ?: return
    val model = ReadAction.compute<InspectorModel?, RuntimeException> { resolveModel(editor) }
    inspector.setModel(model)
  }

  fun updatePalette(editor: EditorImpl) {
    getPalette()?.updateSearchComponents(editor, false, false)
  }

  private fun getPalette() = JpaToolWindowManager.getInstance(project).designerPanel?.palette

  /** The project's model providers come first, then the resolver of the file's language. */
  private fun resolveModel(editor: Editor): InspectorModel? {
    if (project.isDisposed) return null
    val psiFile: PsiFile = PsiDocumentManager.getInstance(project).getPsiFile(editor.document) ?: return null
    if (!psiFile.isValid) return null
    return InspectorModelProvider.EP_NAME.getExtensions(project).firstNotNullOfOrNull { it.resolveModel(psiFile, editor) }
      ?: InspectorModelResolver.getInstance(psiFile)?.resolveModel(psiFile, editor)
  }

  override fun dispose() {
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): ToolWindowModelUpdater = project.service()
  }
}
