package com.intellij.jpa.jpb.model.action.creation

import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.constraint.Constraint

/**
 * One attribute of a DTO, made from an entity attribute. [name] is the DTO field name; [unFlatName] is the path
 * to the entity attribute ("owner.city" for a flattened attribute). An attribute whose type is an entity may
 * become its own DTO ([subDtoType], [dtoFqn] or [dtoNestedClassName]) with nested [attributes].
 */
class DtoAttributeModel(val attribute: EntityAttribute) : AttributesOwner {
  var name: String = attribute.name ?: ""
  var unFlatName: String = attribute.name ?: ""
  var subDtoType: SubDtoType? = null
  var dtoFqn: String? = null
  var dtoNestedClassName: String? = null
  var entityFqn: String? = null
  var constraints: List<Constraint> = emptyList()
  val innerEntitiesFqn: MutableList<String> = mutableListOf()

  override val attributes: MutableList<DtoAttributeModel> = mutableListOf()

  /** The simple name of the DTO class of this attribute (nested or separate), if it has one. */
  val dtoClassName: String?
    get() = dtoNestedClassName ?: dtoFqn?.substringAfterLast('.')
}
