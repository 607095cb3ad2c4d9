/*
 * Sets up the attribute form for a one-to-many mapping without a join column: the attribute is
 * made the owner, and the column and mappedBy fields are hidden.
 */
package com.intellij.jpb.ui.entity.attr

import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute

class OneToManyWithoutJoinColumnUpdater : FormUpdater {
  override fun updateForm(form: JpaAttributeForm) {
    form.setPropertyValue("owner", true)
    form.setVisibleField("column", false)
    // The value is cleared as well, so the hidden field holds no column.
    form.setPropertyValue("column", null)
    form.setVisibleField("mappedBy", false)
  }

  override fun isAvailable(form: JpaAttributeForm, entity: Entity): Boolean {
    return form.getCardinality() == EntityAttribute.Cardinality.ONE_TO_MANY
  }

  override fun getOrder(form: JpaAttributeForm): Int {
    return 2
  }

  override fun isBidirectional(): Boolean = false
}
