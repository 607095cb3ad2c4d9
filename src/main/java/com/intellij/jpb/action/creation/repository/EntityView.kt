package com.intellij.jpb.action.creation.repository

/**
 * A Blaze Persistence entity view to create: the `@EntityView` interface of an entity, its name and
 * package, the parent view it extends, whether it is creatable or updatable, and its attributes.
 */
class EntityView(val entityFqn: String?) : ViewAttributesOwner {
    var className: String = ""
    var packageName: String = ""
    var parent: String? = null
    var isCreatable: Boolean = false
    var isUpdatable: Boolean = false
    override val attributes: MutableList<EntityViewAttributeModel> = mutableListOf()
}
