package com.intellij.jpb.action.creation.entity

import com.intellij.jpa.jpb.model.action.creation.AttributesOwner
import com.intellij.jpa.jpb.model.action.creation.DtoAttributeModel
import com.intellij.jpa.jpb.model.model.EntityModel

/**
 * Entity model (info + list of attributes) that will be created from POJO
 */
class EntityFromPojoModel(val entityModel: EntityModel) : AttributesOwner {
  /**
   * Starts empty. The backing list is mutable, but it is exposed only as a read-only List.
   */
  override val attributes: List<DtoAttributeModel> = mutableListOf()
}
