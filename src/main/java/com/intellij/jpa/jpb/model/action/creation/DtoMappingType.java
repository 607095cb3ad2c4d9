package com.intellij.jpa.jpb.model.action.creation;

/**
 * The way an entity is mapped to a DTO in generated code.
 */
public enum DtoMappingType {
  MapStruct,
  ModelMapper,
  Custom
}
