/*
 * Lets an implementer expose an editable list of entity view attributes.
 */
package com.intellij.jpb.action.creation.repository

interface ViewAttributesOwner {

  val attributes: MutableList<EntityViewAttributeModel>
}
