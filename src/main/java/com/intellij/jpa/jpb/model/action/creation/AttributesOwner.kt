package com.intellij.jpa.jpb.model.action.creation

/**
 * Something that holds DTO attributes: a DTO, a DTO attribute with nested attributes, an entity made from a POJO.
 */
interface AttributesOwner {
  val attributes: MutableList<DtoAttributeModel>
}
