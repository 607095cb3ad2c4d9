/*
 * Drop-down inspector row for the entity's discriminator type. The current value comes from
 * entity.discriminatorType, the choices are all DiscriminatorType constants, and the selection,
 * null included, is written to the EntityModel.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.ed

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.OptionsTableItem
import com.intellij.openapi.project.Project

class DiscriminatorTypeEntityItem(project: Project?,
                                  model: EntityPsi?) : EntityItem<Entity.DiscriminatorType?>(project, model), OptionsTableItem<Entity.DiscriminatorType> {
  override fun getName() = JpaModelBundle.message("EntityPropertiesPanel.discriminatorType")
  override fun getValue_(): Entity.DiscriminatorType? = entity.discriminatorType
  override fun setValueAndCommitToPsi(entityModel: EntityModel, value: Entity.DiscriminatorType?) {
    entityModel.discriminatorType = value
  }

  /**
   * Collecting the constants into a LinkedHashSet keeps their declaration order in the list, and
   * null is not among the options.
   */
  override fun getOptions(): LinkedHashSet<Entity.DiscriminatorType> = Entity.DiscriminatorType.entries.toCollection(LinkedHashSet())

  /**
   * The default is delegated to DiscriminatorType.getDefault() rather than derived from the entity
   * or its hierarchy.
   */
  override fun getDefaultValue(): Entity.DiscriminatorType? = Entity.DiscriminatorType.getDefault()
}
