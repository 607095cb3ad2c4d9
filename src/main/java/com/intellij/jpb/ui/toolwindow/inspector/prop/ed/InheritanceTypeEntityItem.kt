/*
 * Drop-down inspector row for an entity's inheritance strategy. Setting a value goes through
 * commitEntityToPsi, which supplies the EntityModel to setValueAndCommitToPsi. The default depends
 * on the hierarchy root and is cached by resolveValue, so getDefaultValue returns null until
 * resolveValue has run at least once.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.ed

import com.intellij.jpa.jpb.model.backend.ed.EntityDesignHelper
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.OptionsTableItem
import com.intellij.openapi.project.Project

class InheritanceTypeEntityItem(project: Project?,
                                model: EntityPsi?) : EntityItem<Entity.InheritanceType?>(project, model), OptionsTableItem<Entity.InheritanceType> {
  override fun getName() = JpaModelBundle.message("EntityPropertiesPanel.inheritanceType")
  override fun setValue_(value: Entity.InheritanceType?) {
    // The write is wrapped in commitEntityToPsi, which calls back with the EntityModel to update.
    commitEntityToPsi { entityModel -> setValueAndCommitToPsi(entityModel, value) }
  }

  override fun getValue_(): Entity.InheritanceType? = entity.inheritanceType

  override fun setValueAndCommitToPsi(entityModel: EntityModel, value: Entity.InheritanceType?) {
    entityModel.inheritanceType = value
  }

  /**
   * Holds the default found by the most recent resolveValue call; it stays null before the first
   * call.
   */
  private var cachedDefaultValue : Entity.InheritanceType? = null

  override fun resolveValue(): PTableItem<Entity.InheritanceType?> {
    val hierarchyRoot = EntityDesignHelper.getHierarchyRoot(entity as Entity)
    // For example, a root with a set inheritance type yields that type, while no root, or a root
    // whose type is null, yields SINGLE_TABLE. The cache is filled before delegating to
    // super.resolveValue().
    cachedDefaultValue = hierarchyRoot?.inheritanceType ?: Entity.InheritanceType.SINGLE_TABLE
    return super.resolveValue()
  }

  override fun getDefaultValue(): Entity.InheritanceType? {
    return cachedDefaultValue
  }

  /**
   * null is added first so that an unset strategy heads the list, followed by every
   * InheritanceType constant in declaration order.
   */
  override fun getOptions(): LinkedHashSet<Entity.InheritanceType?> {
    val result = LinkedHashSet<Entity.InheritanceType?>()
    result.add(null)
    result.addAll(Entity.InheritanceType.entries)
    return result
  }
}
