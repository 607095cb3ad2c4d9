/*
 * Inspector row for the entity's discriminator length. The length is kept as a string on the
 * entity model, with "31" as its default.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.ed

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.openapi.project.Project

class DiscriminatorLengthEntityItem(project: Project?,
                                    model: EntityPsi?) : EntityItem<String?>(project, model) {
  override fun getName() = JpaModelBundle.message("EntityPropertiesPanel.discriminatorLength")
  override fun getValue_(): String? = entity.discriminatorLength
  override fun setValueAndCommitToPsi(entityModel: EntityModel, value: String?) {
    // A null value is replaced by the default, so clearing the row stores "31" rather than null.
    entityModel.discriminatorLength = value ?: defaultValue
  }

  override fun getDefaultValue(): String {
    return "31"
  }
}
