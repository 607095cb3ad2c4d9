package com.intellij.jpb.action.creation.repository

import com.intellij.jpa.jpb.model.action.creation.SubDtoType
import com.intellij.jpa.jpb.model.model.EntityAttribute

/**
 * One attribute of an entity view, as the DTO attribute model (AttributeNodeModel) of the dialog
 * tree gives it: its getter name, the entity attribute it maps, and for an association the kind of
 * view it gets (a new, nested or existing view) with that view's attributes.
 */
class EntityViewAttributeModel(val entityAttribute: EntityAttribute) : ViewAttributesOwner {
    var name: String = entityAttribute.name
    /** The attribute's path in the entity, e.g. "owner.city" for a flattened attribute. */
    var unFlatName: String? = null
    var subClassType: SubDtoType? = null
    var entityViewFqn: String? = null
    var entityViewNestedClassName: String? = null
    var parent: String? = null
    /** The entities a flattened attribute is reached through. */
    val innerEntitiesFqn: MutableList<String> = mutableListOf()
    override val attributes: MutableList<EntityViewAttributeModel> = mutableListOf()
}
