/*
 * Base for inspector rows that each edit one property of an index or unique constraint. setValue_
 * remembers the caret offset and rebuilds the owning entity's model through commitEntityToPsi. The
 * subclass then applies the value to the matching index found by name. The entity is written back
 * without attributes, and the caret is moved back to the remembered offset.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr

import com.intellij.jpa.jpb.model.backend.ed.EntityWriter
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.model.Index
import com.intellij.jpb.ui.toolwindow.inspector.item.EntityInspectorIndexModel
import com.intellij.jpb.ui.toolwindow.inspector.prop.InspectorModelItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.EntityItem
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.util.PsiTreeUtil
import org.jetbrains.annotations.Nls

abstract class IndexItem<V>(
  project: Project,
  model: EntityInspectorIndexModel,
  @Nls val attrName: String,
) : InspectorModelItem<EntityInspectorIndexModel, V>(project, model) {
  override fun getName(): String {
    return attrName
  }

  override fun setValue_(value: V) {
    val selectedEditor = FileEditorManager.getInstance(project).selectedTextEditor
    // Captured before the write; null when no text editor is selected, and then no caret is moved
    // afterwards.
    val offset = selectedEditor?.caretModel?.offset
    commitEntityToPsi { entity ->
      val index = model.index ?: return@commitEntityToPsi
      entity?.let {
        // The index is looked up again in the freshly read model, so the edit lands in the model
        // that gets written; if no name matches, the model stays unchanged.
        getIndexByName(it, index)?.let {
          setValueAndCommitToPsi(it, entity, value)
        }
      }
    }
    // Restore the caret position after the annotation has been rewritten
    offset?.let { selectedEditor!!.caretModel.moveToOffset(it) }
  }

  abstract fun setValueAndCommitToPsi(index: Index, entityModel: EntityModel?, value: V?)

  protected fun commitEntityToPsi(entityFiller: EntityItem.EntityFiller) {
    // Stops without writing if the annotation pointer no longer resolves or the annotation has no
    // enclosing class.
    val element = model.annotationPointer.element ?: return
    val psiClass = PsiTreeUtil.getParentOfType(element, PsiClass::class.java, true) ?: return
    // The model is read from the class, passed to the caller's filler to change in place, and then
    // written with that same instance.
    val entity = EntityPsi.getInstance(psiClass).model.apply {
      entityFiller.fill(this)
    }

    EntityWriter.getInstance(psiClass).commitEntityToPsiWithoutAttribute(entity, psiClass)
  }

  /**
   * Constraints are searched in uniqueConstraints and plain indexes in indexes. The first name
   * match wins, so of two entries with the same name only the earlier one is edited.
   */
  private fun getIndexByName(entityModel: EntityModel, index: Index) =
    (if(index.isConstraint)
      entityModel.uniqueConstraints
    else
      entityModel.indexes).firstOrNull { it.name == index.name }
}
