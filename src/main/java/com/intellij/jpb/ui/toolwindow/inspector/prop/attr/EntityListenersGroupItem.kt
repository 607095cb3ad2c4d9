/*
 * Groups an entity's listeners under one inspector header. It adds one EntityListenerAttributeItem
 * child per listener when constructed, so the children reflect the listeners as they were at that
 * moment. The header's add button opens EntityListenerDialog. A chosen class is added to the
 * entity by its qualified name through EntityWriter inside a write command; cancelling leaves the
 * entity unchanged.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr

import com.intellij.icons.AllIcons
import com.intellij.jpa.jpb.model.backend.ed.EntityWriter
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.ui.ptable.PTableGroupImpl
import com.intellij.jpa.jpb.model.ui.swing.SFieldWithActions
import com.intellij.jpb.action.creation.entity.EntityListenerDialog
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.palette.ItemWithActionButton
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsActions
import com.intellij.psi.PsiClass
import javax.swing.Icon

class EntityListenersGroupItem(val project: Project, val model: EntityPsi) :
  PTableGroupImpl(JpaBuddyBundle.message("entity.listeners")), ItemWithActionButton {

  init {
    // Children are built only here, in the order of model.entityListeners.
    model.entityListeners.forEach {
      val prop = EntityListenerAttributeItem(project, model, it)
      addChild(prop)
    }
  }

  override fun isEditable(col: Int) = true

  override fun getButtonAction(): SFieldWithActions.FieldAction {
    return object : SFieldWithActions.FieldAction(getActionId(), getActionDescription(), getButtonIcon()) {
      override fun actionPerformed(e: AnActionEvent) {
        // A null dialog result ends the action before anything is written.
        val pc = EntityListenerDialog(model).showAndGetResult() as PsiClass? ?: return
        val psiClass = pc
        WriteCommandAction.runWriteCommandAction(project) {
          // The listener is stored by qualified name, so the chosen class must have one; the !!
          // throws if it is null.
          EntityWriter.getInstance(model.psiClass).addEntityListener(model.psiClass, psiClass.qualifiedName!!)
        }
      }
    }
  }

  override fun getButtonIcon(): Icon {
    return AllIcons.General.Add
  }

  override fun getActionId(): String {
    return JpaModelBundle.message("add")
  }

  @NlsActions.ActionText
  override fun getActionDescription(): String {
    return JpaModelBundle.message("add.listener")
  }
}
