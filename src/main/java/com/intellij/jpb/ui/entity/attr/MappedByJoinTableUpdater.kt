/*
 * Makes a many-to-many attribute the non-owning side, shows the column field and enables mappedBy.
 * Mapped superclasses are excluded, and it ranks 2, after both owning join-table types.
 */
package com.intellij.jpb.ui.entity.attr

import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute.Cardinality

class MappedByJoinTableUpdater : FormUpdater {
    override fun updateForm(form: JpaAttributeForm) {
        form.setPropertyValue("owner", false)
        form.setVisibleField("column", true)
        form.setEnabledField("mappedBy", true)
    }

    override fun isAvailable(form: JpaAttributeForm, entity: Entity): Boolean {
        return form.getCardinality() == Cardinality.MANY_TO_MANY && !entity.isMappedSuperclass
    }

    override fun getOrder(form: JpaAttributeForm) = 2
}
