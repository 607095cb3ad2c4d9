package com.intellij.jpa.jpb.model.action.creation

/**
 * A DTO class to create from an entity: its name and package, the entity it mirrors, its attributes and the
 * generation options.
 */
open class DTOModel : AttributesOwner {
  var className: String = ""
  var packageName: String = ""
  var entityFqn: String? = null

  var equalsHashCode: Boolean = false
  var toString: Boolean = false
  var allArgsConstructor: Boolean = false
  var mutable: Boolean = true
  var fluentSetters: Boolean = false
  var lombokValueInUse: Boolean = false

  open override val attributes: MutableList<DtoAttributeModel> = mutableListOf()

  val fqn: String
    get() = if (packageName.isEmpty()) className else "$packageName.$className"
}
