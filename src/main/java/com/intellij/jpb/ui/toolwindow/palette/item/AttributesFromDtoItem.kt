/*
 * Palette item that adds attributes taken from a DTO to the entity selected in the active editor.
 * actionPerformed stops silently if the DTO and mapper section is not licensed, if the selected
 * editor is not a text editor, or if no class is selected. Otherwise it passes the entity and its
 * directory to AddAttributesFromDtoHandler. compareTo places this item after other items of its
 * category.
 */
package com.intellij.jpb.ui.toolwindow.palette.item

import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpb.JpbIcons
import com.intellij.jpb.action.creation.projection.AddAttributesFromDtoHandler
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.structure.node2.JpaSectionMessage
import com.intellij.jpb.util.SUastUtils
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiFile
import javax.swing.Icon

class AttributesFromDtoItem : Item(AddAttributeItem.CATEGORY) {

  override fun getCaption(): String {
    return JpaBuddyBundle.message("from.dto")
  }

  override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
    // An unlicensed section makes the action a no-op.
    if (!JpaSectionMessage.DTO_AND_MAPPER.isLicenced(project)) {
      return
    }
    val fileEditorManager = FileEditorManager.getInstance(project)
    val fileEditor = fileEditorManager.selectedEditor
    val textEditor = fileEditor as? TextEditor ?: return
    val editor = textEditor.editor
    val jvmClass: PsiClass = SUastUtils.getSelectedClass(psiFile, editor) ?: return
    val currentDirectory = jvmClass.containingFile.containingDirectory
    // A selected class that is not an entity leaves the action doing nothing.
    if (EntityUtil.isEntity(jvmClass)) {
      AddAttributesFromDtoHandler.getInstance(project).addAttributesToEntity(currentDirectory!!, EntityPsi.getInstance(jvmClass))
    }
  }

  override fun getIcon(): Icon {
    return JpbIcons.Jpa.Dto
  }

  override fun compareTo(other: Item): Int {
    // Compared with any other item of the same category except INSTANCE, this returns
    // Int.MAX_VALUE, so it sorts last; other categories use the base ordering.
    return if (other.category == category && other != INSTANCE) Int.MAX_VALUE else super.compareTo(other)
  }

  companion object {

    /**
     * Shared instance, also the one item excluded from the forced ordering in compareTo.
     */
    val INSTANCE = AttributesFromDtoItem()
  }

}
