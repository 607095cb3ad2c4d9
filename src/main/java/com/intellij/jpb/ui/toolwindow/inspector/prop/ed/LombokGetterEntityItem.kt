/*
 * Shows the entity's Lombok getter flag as a boolean inspector row. The current state is read from
 * getEntity(), and edits set the same flag on the passed EntityModel.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.ed

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.BooleanTableItem
import com.intellij.openapi.project.Project

internal open class LombokGetterEntityItem(project: Project?, model: EntityPsi?)
  : EntityItem<Boolean>(project, model), BooleanTableItem {

  override fun getName(): String = JpaModelBundle.message("LombokPropertiesPanel.getter")

  override fun getValue_(): Boolean =  getEntity().isLombokGetter()

  override fun setValueAndCommitToPsi(entityModel: EntityModel, value: Boolean?) {
    // `value == true` maps null to false, so only an explicit true turns on the getter.
    entityModel.setLombokGetter(value == true)
  }
}
