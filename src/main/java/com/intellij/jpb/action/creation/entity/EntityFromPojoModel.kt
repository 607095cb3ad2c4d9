package com.intellij.jpb.action.creation.entity

import com.intellij.jpa.jpb.model.action.creation.AttributesOwner
import com.intellij.jpa.jpb.model.action.creation.DtoAttributeModel
import com.intellij.jpa.jpb.model.model.EntityModel

/**
 * Entity model (info + list of attributes) that will be created from POJO
 */
class EntityFromPojoModel(val entityModel: EntityModel) : AttributesOwner {
  /**
   * Starts empty; mutable, as AttributesOwner exposes it (callers add the collected attributes).
   */
  override val attributes: MutableList<DtoAttributeModel> = mutableListOf()
}
