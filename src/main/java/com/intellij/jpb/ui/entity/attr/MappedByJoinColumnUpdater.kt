/*
 * Makes the attribute the non-owning side and shows the column field. It applies to one-to-many
 * and one-to-one attributes of entities that are not mapped superclasses.
 */
package com.intellij.jpb.ui.entity.attr

import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute.Cardinality

class MappedByJoinColumnUpdater : FormUpdater {
    override fun updateForm(form: JpaAttributeForm) {
        form.setPropertyValue("owner", false)
        form.setVisibleField("column", true)
    }

    override fun isAvailable(form: JpaAttributeForm, entity: Entity): Boolean {
        return listOf(Cardinality.ONE_TO_MANY, Cardinality.ONE_TO_ONE).contains(form.getCardinality()) &&
                !entity.isMappedSuperclass
    }

    /**
     * A one-to-one attribute ranks 2, after JoinColumnUpdater (0) and JoinColumnMappedByUpdater
     * (1); one-to-many ranks 0.
     */
    override fun getOrder(form: JpaAttributeForm) =
        if (form.getCardinality() == Cardinality.ONE_TO_ONE) 2 else 0
}
