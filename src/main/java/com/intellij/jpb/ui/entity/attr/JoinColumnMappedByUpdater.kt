/*
 * Makes the attribute the owning side and shows the column field. It applies to one-to-one and
 * many-to-one attributes of entities that are not mapped superclasses, and ranks 1.
 */
package com.intellij.jpb.ui.entity.attr

import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute.Cardinality

class JoinColumnMappedByUpdater : FormUpdater {
    override fun updateForm(form: JpaAttributeForm) {
        form.setPropertyValue("owner", true)
        form.setVisibleField("column", true)
    }

    override fun isAvailable(form: JpaAttributeForm, entity: Entity): Boolean {
        return listOf(Cardinality.ONE_TO_ONE, Cardinality.MANY_TO_ONE).contains(form.getCardinality()) &&
                !entity.isMappedSuperclass
    }

    override fun getOrder(form: JpaAttributeForm) = 1
}
