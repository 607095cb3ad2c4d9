/*
 * Shows one entity listener as a row in the entity inspector, with the listener class's short name
 * as its value and a remove button beside it. resolveValue caches the class's qualified name for
 * getClassListenerFqn. actionPerformed navigates to the listener class. The button's action runs
 * in a write command: it removes the class from the entity's EntityListeners annotation and then
 * refreshes the inspector.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr

import com.intellij.icons.AllIcons
import com.intellij.jpa.jpb.model.backend.ed.annotation.AnnotationAppender
import com.intellij.jpa.jpb.model.backend.ed.annotation.attr.JpaEntityAnnotation
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityListener
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem
import com.intellij.jpa.jpb.model.ui.swing.SFieldWithActions
import com.intellij.jpa.jpb.model.util.StudioAnnotationUtil
import com.intellij.jpb.ui.toolwindow.inspector.ToolWindowModelUpdater
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.EntityItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.SdObjectModelItem
import com.intellij.jpb.ui.toolwindow.palette.ItemWithActionButton
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsActions
import com.intellij.openapi.util.NlsSafe
import com.intellij.psi.PsiClass
import com.intellij.util.PsiNavigateUtil
import javax.swing.Icon

class EntityListenerAttributeItem(
  project: Project,
  model: EntityPsi,
  val entityListener: EntityListener
) : EntityItem<String>(project, model),
    SdObjectModelItem,
    ItemWithActionButton {
  /**
   * Set only by resolveValue. Until resolveValue runs, or when the pointer no longer yields a
   * class, it is null and getClassListenerFqn returns an empty string.
   */
  private var listenerQualifiedName: String? = null

  override fun resolveValue(): PTableItem<String> {
    // The pointer is re-read on every resolve, so a listener class that has gone away resets the
    // cached name to null instead of keeping the old one.
    listenerQualifiedName = (entityListener.listenerClassPointer.element as PsiClass?)?.qualifiedName
    return super.resolveValue()
  }

  /**
   * The row has no label of its own; the class name appears as the value and as the button
   * caption.
   */
  override fun getName() = ""

  /**
   * Short class name: a listener class com.example.AuditListener shows as AuditListener. The value
   * is empty when the pointer yields no class.
   */
  override fun getValue_() = (entityListener.listenerClassPointer.element as PsiClass?)?.name ?: ""

  override fun actionPerformed(): Any? {
    PsiNavigateUtil.navigate(entityListener.listenerClassPointer.element)
    return null
  }

  /**
   * Qualified name cached by the last resolveValue, or an empty string.
   */
  @NlsSafe
  fun getClassListenerFqn() = listenerQualifiedName ?: ""
  override fun getEditBtnCaption() = getValue_()
  override fun getButtonAction(): SFieldWithActions.FieldAction {
    return object : SFieldWithActions.FieldAction(getActionId(), getActionDescription(), getButtonIcon()) {
      override fun actionPerformed(e: AnActionEvent) {
        // The PSI edit must run inside a write command so the platform allows it and records it as
        // one undoable step.
        WriteCommandAction.runWriteCommandAction(project) {
          removeEntityListener(entity.psiClass, entityListener.listenerClassPointer.element as PsiClass?)
        }
      }
    }
  }

  /**
   * Returns at once if the listener class could not be resolved. Otherwise it looks up the
   * EntityListeners annotation and, only if both the annotation and an appender exist, removes the
   * class from the annotation's value.
   */
  private fun removeEntityListener(entityClass: PsiClass, listenerClass: PsiClass?) {
    if (listenerClass == null) return
    val project = entityClass.project
    StudioAnnotationUtil.findJpbAnnotation(entityClass, JpaEntityAnnotation.EntityListeners)?.let {
      AnnotationAppender.getInstance(entityClass)?.removeAnnotationParameterValue(it, listenerClass)
    }
    // Runs whenever the listener class is non-null, even if no annotation was found and nothing
    // was removed.
    ToolWindowModelUpdater.getInstance(project).updateInspector()
  }


  override fun getButtonIcon(): Icon {
    return AllIcons.General.Remove
  }

  override fun getActionId(): String {
    return JpaModelBundle.message("remove")
  }

  @NlsActions.ActionText
  override fun getActionDescription(): String {
    return JpaModelBundle.message("remove.listener")
  }

  override fun isEditable() = true
}
