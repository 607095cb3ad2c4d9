/*
 * Finds the entity class of the file open in the invoking editor. It wraps a
 * ReferenceTreeStructure for that class in a ReferenceTreePopupStep and shows the result as a
 * ReferencesTreePopup positioned for that editor.
 */
package com.intellij.jpb.enp

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpb.JpbIcons
import com.intellij.jpb.ui.ReferencesTreePopup
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.psi.PsiDocumentManager

/** Entity header button: shows the entity's references tree in a popup under the editor caret. */
class ReferencesTreeNotificationAction :
  DumbAwareAction(JpaModelBundle.message("references"), null, JpbIcons.Relations.ReferenceTo) {

  override fun actionPerformed(e: AnActionEvent) {
    // Each lookup returns quietly when the project, the editor or the entity class is missing, so
    // the action does nothing outside an entity's editor.
    val project = e.project ?: return
    val editor = e.getData(CommonDataKeys.EDITOR) ?: return
    val entityClass = EntityUtil.getEntityClass(PsiDocumentManager.getInstance(project).getPsiFile(editor.document)) ?: return
    ReferencesTreePopup(ReferenceTreePopupStep(project, true, ReferenceTreeStructure(project, entityClass))).showInBestPositionFor(editor)
  }
}
