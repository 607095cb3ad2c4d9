/*
 * Shows the entity's schema as a text row in the inspector. It is read from getEntity() and
 * written to the given EntityModel on edit.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.ed

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.openapi.project.Project

internal class SchemaEntityItem(project: Project?, model: EntityPsi?)
  : EntityItem<String>(project, model) {

  override fun getName(): String = JpaModelBundle.message("EntityPropertiesPanel.schema")

  override fun getValue_(): String? = getEntity().getSchema()

  override fun setValueAndCommitToPsi(entityModel: EntityModel, value: String?) {
    // Null is forwarded unchanged.
    entityModel.setSchema(value)
  }
}
