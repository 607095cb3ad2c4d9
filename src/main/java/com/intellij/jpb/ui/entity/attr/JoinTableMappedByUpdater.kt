/*
 * Marks the attribute as the owner. It applies only to many-to-many attributes of entities that
 * are not mapped superclasses, and ranks 1.
 */
package com.intellij.jpb.ui.entity.attr

import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute.Cardinality

class JoinTableMappedByUpdater : FormUpdater {
    override fun updateForm(form: JpaAttributeForm) {
        form.setPropertyValue("owner", true)
    }

    override fun isAvailable(form: JpaAttributeForm, entity: Entity): Boolean {
        return form.getCardinality() == Cardinality.MANY_TO_MANY && !entity.isMappedSuperclass
    }

    override fun getOrder(form: JpaAttributeForm) = 1
}
