/*
 * Shows whether the entity uses the Lombok builder as a boolean inspector row. The row reads the
 * flag from getEntity() and writes it onto the EntityModel it is given.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.ed

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.BooleanTableItem
import com.intellij.openapi.project.Project

internal open class LombokBuilderEntityItem(project: Project?, model: EntityPsi?)
  : EntityItem<Boolean>(project, model), BooleanTableItem {

  override fun getName(): String = JpaModelBundle.message("LombokPropertiesPanel.isLombokBuilder")

  override fun getValue_(): Boolean = getEntity().isLombokBuilder()

  override fun setValueAndCommitToPsi(entityModel: EntityModel, value: Boolean?) {
    // Null counts as false, so a cleared cell turns the builder off rather than leaving it unset.
    entityModel.setLombokBuilder(value == true)
  }
}
