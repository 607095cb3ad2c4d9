package com.intellij.jpa.jpb.model.action.creation;

/**
 * How an association attribute of an entity appears in a DTO: as a separate (new or existing) DTO class,
 * as a nested class of the DTO, or flattened into fields of the outer DTO.
 */
public enum SubDtoType {
  NEW_CLASS("New class"),
  NEW_NESTED_CLASS("New nested class"),
  EXIST_CLASS("Existing class"),
  FLAT("Flat");

  private final String caption;

  SubDtoType(String caption) {
    this.caption = caption;
  }

  @Override
  public String toString() {
    return caption;
  }
}
