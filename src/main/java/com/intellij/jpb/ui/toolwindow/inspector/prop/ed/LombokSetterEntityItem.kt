package com.intellij.jpb.ui.toolwindow.inspector.prop.ed

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.BooleanTableItem
import com.intellij.openapi.project.Project

internal open class LombokSetterEntityItem(project: Project?, model: EntityPsi?)
  : EntityItem<Boolean>(project, model), BooleanTableItem {

  override fun getName(): String = JpaModelBundle.message("LombokPropertiesPanel.setter")

  override fun getValue_(): Boolean = getEntity().isLombokSetter()

  override fun setValueAndCommitToPsi(entityModel: EntityModel, value: Boolean?) {
    // The comparison maps null to false, so clearing the cell disables the setter flag instead of
    // leaving it unchanged.
    entityModel.setLombokSetter(value == true)
  }
}
