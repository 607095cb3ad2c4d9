/*
 * Shows the entity's Lombok only-explicitly-included flag as a boolean inspector row. Writing the
 * flag also recomputes each attribute's toString include marker from its fetch type, so the entity
 * model and its attribute models change together.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.ed

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.BooleanTableItem
import com.intellij.openapi.project.Project

internal class LombokOnlyExplicitlyIncludedEntityItem(project: Project?, model: EntityPsi?)
  : EntityItem<Boolean>(project, model), BooleanTableItem {

  override fun getName(): String = JpaModelBundle.message("LombokPropertiesPanel.onlyExplicitlyIncluded")

  override fun getValue_(): Boolean = getEntity().isLombokOnlyExplicitlyIncluded()

  /**
   * Returns false; setValueAndCommitToPsi below changes attribute models as well as the entity
   * flag.
   */
  override fun commitWithoutAttributes(): Boolean = false

  override fun setValueAndCommitToPsi(entityModel: EntityModel, value: Boolean?) {
    // Null is stored as false.
    entityModel.setLombokOnlyExplicitlyIncluded(value == true)

    // Only attributes that are EntityAttributeModel instances are updated; any others are skipped.
    entityModel.attributes.filterIsInstance<EntityAttributeModel>().forEach {
      // The include marker is set the same way whether the flag was turned on or off. A LAZY
      // attribute gets false and an EAGER one gets true.
      it.model.setLombokToStringInclude(it.fetchType != EntityAttribute.FetchType.LAZY)
    }
  }
}
