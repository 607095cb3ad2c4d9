package com.intellij.jpb.ui.toolwindow.inspector.prop.ed

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.BooleanTableItem
import com.intellij.openapi.project.Project

internal open class LombokSuperBuilderEntityItem(project: Project?, model: EntityPsi?)
  : EntityItem<Boolean>(project, model), BooleanTableItem {

  override fun getName(): String = JpaModelBundle.message("LombokPropertiesPanel.isLombokSuperBuilder")

  override fun getValue_(): Boolean =  getEntity().isLombokSuperBuilder()

  override fun setValueAndCommitToPsi(entityModel: EntityModel, value: Boolean?) {
    // Only an explicit true enables the super-builder flag. A null value is written as false, not
    // ignored.
    entityModel.setLombokSuperBuilder(value == true)
  }
}
