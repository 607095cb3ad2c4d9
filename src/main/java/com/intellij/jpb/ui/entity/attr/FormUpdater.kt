/*
 * Picks a FormUpdater strategy for each association type, which adjusts the attribute form, says
 * whether that type applies to the form's cardinality and the entity, and gives it a rank.
 * getAvailable runs every association type through its updater and sorts by rank, lowest first.
 * Each extension call builds a new updater, so updaters keep no state between calls.
 */
package com.intellij.jpb.ui.entity.attr

import com.intellij.jpa.jpb.model.model.AssociationType
import com.intellij.jpa.jpb.model.model.Datatypes.CollectionDatatype
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute.Cardinality
import com.intellij.openapi.util.text.StringUtil

interface FormUpdater {

    fun updateForm(form: JpaAttributeForm)

    fun isAvailable(form: JpaAttributeForm, entity: Entity): Boolean

    /**
     * The default rank is 0, and sortedBy is stable, so ties keep the enum's declaration order.
     */
    fun getOrder(form: JpaAttributeForm): Int = 0

    fun isBidirectional(): Boolean = true

    /**
     * For JoinTableUpdater this gives
     * "AttributePropertiesPanel.associationType.hint.joinTableUpdater".
     */
    fun getHintKey(): String = "AttributePropertiesPanel.associationType.hint." + StringUtil.decapitalize(this.javaClass.simpleName)
}

/**
 * The when is exhaustive, so a new AssociationType constant needs a branch here.
 */
fun AssociationType.getUpdater(): FormUpdater = when (this) {
    AssociationType.JoinTableMtM -> JoinTableUpdater()

    AssociationType.JoinColumnUnidirectional -> JoinColumnUpdater()
    AssociationType.WithoutJoinColumnOtM -> OneToManyWithoutJoinColumnUpdater()

    AssociationType.JoinColumnMappedBy -> JoinColumnMappedByUpdater()
    AssociationType.MappedByJoinTable -> MappedByJoinTableUpdater()
    AssociationType.JoinTableMappedBy -> JoinTableMappedByUpdater()
    AssociationType.MappedByJoinColumn -> MappedByJoinColumnUpdater()
}

fun AssociationType.updateForm(form: JpaAttributeForm) {
    this.getUpdater().updateForm(form)
}

fun AssociationType.isAvailable(form: JpaAttributeForm, entity: Entity) = this.getUpdater().isAvailable(form, entity)

fun AssociationType.isBidirectional() = this.getUpdater().isBidirectional()

fun AssociationType.getHintKey() = this.getUpdater().getHintKey()

/**
 * For MANY_TO_MANY on an entity that is not a mapped superclass, this gives JoinTableMtM (0), then
 * JoinTableMappedBy (1), then MappedByJoinTable (2).
 */
fun getAvailable(form: JpaAttributeForm, entity: Entity) = AssociationType.values()
    .filter { it.isAvailable(form, entity) }
    .sortedBy { it.getUpdater().getOrder(form) }

/**
 * These return null when the property has no value and throw if it holds another type.
 */
fun JpaAttributeForm.getCardinality() = getPropertyValue("cardinality") as Cardinality?
fun JpaAttributeForm.getAssociationType() = getPropertyValue("associationType") as AssociationType?
fun JpaAttributeForm.getCollectionType() = getPropertyValue("collectionType") as CollectionDatatype?
