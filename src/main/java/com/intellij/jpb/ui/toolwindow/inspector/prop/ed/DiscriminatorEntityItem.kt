/*
 * Inspector row for an entity's discriminator value, which is read from the entity and written to
 * the model unchanged. Its default, which also serves as the input prompt, depends on the
 * discriminator type of the persistent parent.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.ed

import com.intellij.jpa.jpb.model.backend.ed.EntityDesignHelper
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.openapi.project.Project

class DiscriminatorEntityItem(project: Project?,
                              model: EntityPsi?) : EntityItem<String?>(project, model) {
  override fun getName() = JpaModelBundle.message("EntityPropertiesPanel.discriminator")
  override fun getValue_(): String? = entity.discriminator
  override fun setValueAndCommitToPsi(entityModel: EntityModel, value: String?) {
    entityModel.discriminator = value
  }

  override fun getDefaultValue(): String? {
    // The cast assumes that the EntityPsi is an Entity; any other type throws ClassCastException.
    val entity = entity as Entity

    // When there is no persistent parent, the entity's own discriminator type decides the default.
    var persistentParent = EntityDesignHelper.getPersistentParent(entity) ?: entity
    // For example, a parent with type STRING or no type set gives the entity's className, and any
    // other type gives null.
    if (persistentParent.discriminatorType == Entity.DiscriminatorType.STRING || persistentParent.discriminatorType == null) {
      return entity.className
    }

    return null
  }

  override val inputPrompt get() = defaultValue
}
