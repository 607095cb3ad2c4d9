/*
 * Checks whether the entity set as the form's "type" property, or any of its ancestors, declares
 * equals and hashCode. A null type or a type that is not an entity gives false.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel

import com.intellij.jpa.jpb.model.model.Datatype
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm

internal fun JpaAttributeForm.referencedEntityHasEqualsAndHashCode(): Boolean {
  val attrType = getPropertyValue("type") as Datatype?
  if (attrType is Entity) {
    val attrTypeEntity = attrType
    if (attrTypeEntity.hasEqualsAndHashCode()) {
      return true
    } else {
      return checkParentsForEqualsAndHashCodePresence(attrTypeEntity)
    }
  }
  return false
}

/**
 * Walks up the chain starting from the direct parent, since the caller has already checked the
 * entity itself.
 */
private fun checkParentsForEqualsAndHashCodePresence(attrTypeEntity: Entity): Boolean {
  var parent: Entity? = attrTypeEntity.parent
  // visited parents are tracked so a cyclic hierarchy cannot loop forever
  val visitedNodes: MutableList<Entity> = ArrayList()
  while (parent != null && !visitedNodes.contains(parent)) {
    visitedNodes.add(parent)
    if (parent.hasEqualsAndHashCode()) {
      return true
    }
    parent = parent.parent
  }
  return false
}
