/*
 * Shows the Lombok no-args-constructor flag of an entity as a boolean inspector row. The row reads
 * the flag from getEntity() and writes edits onto the EntityModel handed to
 * setValueAndCommitToPsi.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.ed

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.BooleanTableItem
import com.intellij.openapi.project.Project

internal open class LombokNoArgsConstructorEntityItem(project: Project?, model: EntityPsi?)
  : EntityItem<Boolean>(project, model), BooleanTableItem {

  override fun getName(): String = JpaModelBundle.message("LombokPropertiesPanel.isLombokNoArgsConstructor")

  override fun getValue_(): Boolean = getEntity().isLombokNoArgsConstructor()

  override fun setValueAndCommitToPsi(entityModel: EntityModel, value: Boolean?) {
    // A null value gives false, so the stored flag is always true or false.
    entityModel.setLombokNoArgsConstructor(value == true)
  }
}
