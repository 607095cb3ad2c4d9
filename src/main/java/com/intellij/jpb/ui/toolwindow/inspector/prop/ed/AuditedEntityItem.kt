/*
 * Boolean inspector row for whether an entity is audited. It reads entity.isAudited and writes the
 * chosen flag to the EntityModel.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.ed

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.BooleanTableItem
import com.intellij.openapi.project.Project

class AuditedEntityItem(project: Project,
                        entityPsi: EntityPsi) : EntityItem<Boolean?>(project, entityPsi), BooleanTableItem {
  override fun getName() = JpaModelBundle.message("audited")
  override fun getValue_() = entity.isAudited
  override fun setValueAndCommitToPsi(entityModel: EntityModel, value: Boolean?) {
    // A null value leaves isAudited unchanged, so only true or false ever reach the model.
    if (value == null) {
      return
    }

    entityModel.isAudited = value
  }
}
