/*
 * Sets up a unidirectional owning join column: it hides mappedBy, shows the column field and
 * clears its value. It applies to one-to-many, many-to-one and one-to-one attributes, including
 * those of mapped superclasses.
 */
package com.intellij.jpb.ui.entity.attr

import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute.Cardinality

open class JoinColumnUpdater : FormUpdater {
    override fun updateForm(form: JpaAttributeForm) {
        form.setPropertyValue("owner", true)
        form.setVisibleField("mappedBy", false)
        form.setVisibleField("column", true)
        form.setPropertyValue("column", null)
    }

    override fun isAvailable(form: JpaAttributeForm, entity: Entity): Boolean {
        return listOf(Cardinality.ONE_TO_MANY, Cardinality.MANY_TO_ONE, Cardinality.ONE_TO_ONE)
            .contains(form.getCardinality())
    }

    override fun isBidirectional() = false

    /**
     * It ranks 1 for one-to-many and 0 for the other cardinalities.
     */
    override fun getOrder(form: JpaAttributeForm) = if (form.getCardinality() == Cardinality.ONE_TO_MANY) 1 else 0
}
