/*
 * Opens the reverse-engineering columns dialog for the class selected in the active text editor.
 * doActionPerformed goes from selected editor to PSI file to selected class, and quietly returns
 * if the editor is not textual or either lookup yields null. The action is shown only for the
 * "keyboard shortcut" and "TopPropertiesPanelActions" places, and accepts only entity inspector
 * models.
 */
package com.intellij.jpb.re.action

import com.intellij.jpa.jpb.model.InspectorModel
import com.intellij.jpa.jpb.model.action.InspectorAction
import com.intellij.jpa.jpb.model.action.JpbProjectAction
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.EntityItem
import com.intellij.jpb.util.SUastUtils
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.project.Project
import com.intellij.psi.util.PsiUtilBase
import com.intellij.re.ui.ReColumnsDialog

class EntityAttributeFromDbAction : JpbProjectAction(), InspectorAction {

  /**
   * Update checks run on the background thread.
   */
  override fun getActionUpdateThread() = ActionUpdateThread.BGT

  override fun doActionPerformed(e: AnActionEvent, project: Project) {
    val selectedEditor = FileEditorManager.getInstance(project).selectedEditor
    if (selectedEditor !is TextEditor) return
    val psiFile = PsiUtilBase.getPsiFileInEditor(selectedEditor.editor, project) ?: return
    val entityClass = SUastUtils.getSelectedClass(psiFile, selectedEditor.editor) ?: return
    ReColumnsDialog(project, entityClass).show()
  }

  override fun customUpdate(e: AnActionEvent, project: Project) {
    // Enabled and visible together, so the action is hidden rather than greyed out everywhere
    // else.
    e.presentation.isEnabledAndVisible = isActionInPlace(e, "keyboard shortcut") || isActionInPlace(e, "TopPropertiesPanelActions")
  }

  override fun getAcceptableModelClasses(): List<Class<out InspectorModel>> = listOf(EntityItem.EntityInspectorModel::class.java)
}
