/*
 * Boolean inspector row for whether the entity gets Lombok's all-args constructor. The class is
 * open so that subclasses can override its members.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.ed

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.BooleanTableItem
import com.intellij.openapi.project.Project

open class LombokAllArgsConstructorEntityItem(project: Project?,
                                              model: EntityPsi?) : EntityItem<Boolean>(project, model), BooleanTableItem {
  override fun getName() = JpaModelBundle.message("LombokPropertiesPanel.isLombokAllArgsConstructor")
  override fun getValue_() = entity.isLombokAllArgsConstructor
  override fun setValueAndCommitToPsi(entityModel: EntityModel, value: Boolean?) {
    // The comparison value == true maps null to false, so the model only ever receives true or
    // false.
    entityModel.isLombokAllArgsConstructor = value == true
  }
}
