/*
 * Shows the name of the entity's primary-key join column as a text row in the inspector. It is
 * read from getEntity(), and edits are set on the passed EntityModel.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.ed

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.openapi.project.Project

internal class PrimaryKeyJoinColNameEntityItem(project: Project?, model: EntityPsi?)
  : EntityItem<String>(project, model) {

  override fun getName(): String =
    JpaModelBundle.message("EntityPropertiesPanel.primaryKeyJoinColumnName")

  override fun getValue_(): String? = getEntity().primaryKeyJoinColumnName

  override fun setValueAndCommitToPsi(entityModel: EntityModel, value: String?) {
    // A null name is forwarded unchanged to the model.
    entityModel.setPrimaryKeyJoinColumnName(value)
  }
}
