/*
 * Shows the column definition of the entity's primary-key join column as a text row in the
 * inspector. The text is read from getEntity() and copied onto the given EntityModel when edited.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.ed

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.openapi.project.Project

internal class PrimaryKeyJoinColDefinitionEntityItem(project: Project?, model: EntityPsi?)
  : EntityItem<String>(project, model) {

  override fun getName(): String =
    JpaModelBundle.message("EntityPropertiesPanel.primaryKeyJoinColumnDefinition")

  override fun getValue_(): String? = getEntity().primaryKeyColumnDefinition

  override fun setValueAndCommitToPsi(entityModel: EntityModel, value: String?) {
    // Null is passed through as is rather than turned into an empty value.
    entityModel.setPrimaryKeyColumnDefinition(value)
  }
}
