/*
 * Marks the attribute as the owner of a unidirectional join table. It applies to every
 * many-to-many attribute and keeps the default rank of 0.
 */
package com.intellij.jpb.ui.entity.attr

import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute.Cardinality

open class JoinTableUpdater : FormUpdater {
    override fun updateForm(form: JpaAttributeForm) {
        form.setPropertyValue("owner", true)
    }

    override fun isBidirectional() = false

    override fun isAvailable(form: JpaAttributeForm, entity: Entity): Boolean {
        return form.getCardinality() == Cardinality.MANY_TO_MANY
    }
}
