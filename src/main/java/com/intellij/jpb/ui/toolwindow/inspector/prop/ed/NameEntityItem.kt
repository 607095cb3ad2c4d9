/*
 * Shows and edits the entity's name in the inspector. Unlike the flag rows, it writes the new name
 * straight through EntityWriter inside a write action instead of via setValueAndCommitToPsi.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.ed

import com.intellij.jpa.jpb.model.backend.ed.EntityWriter
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.openapi.application.runWriteAction
import com.intellij.openapi.project.Project

internal class NameEntityItem(project: Project?, model: EntityPsi?)
  : EntityItem<String>(project, model) {

  override fun getName(): String = JpaModelBundle.message("EntityPropertiesPanel.name")

  /**
   * May be null if the entity has no name.
   */
  override fun getValue_(): String? = getEntity().getName()

  override fun setValue_(value: String?) {
    runWriteAction {
      // The cast assumes the row's model is an EntityInspectorModel; any other model type throws
      // ClassCastException here.
      EntityWriter.getInstance((model as EntityInspectorModel).getPsiElement()).setEntityName(getEntity(), value)
    }
  }
}
