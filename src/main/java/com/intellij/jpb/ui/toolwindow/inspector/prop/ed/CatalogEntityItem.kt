/*
 * String inspector row for the entity's catalog. getValue_ reads entity.catalog, and
 * setValueAndCommitToPsi copies the given value into the EntityModel.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.ed

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.openapi.project.Project

class CatalogEntityItem(project: Project?,
                        model: EntityPsi?) : EntityItem<String?>(project, model) {
  override fun getName(): String = JpaModelBundle.message("EntityPropertiesPanel.catalog")
  override fun getValue_(): String? = entity.catalog
  override fun setValueAndCommitToPsi(entityModel: EntityModel, value: String?) {
    // There is no default or normalization here, so null and empty strings are stored exactly as
    // given.
    entityModel.catalog = value
  }
}
