package com.intellij.jpa.jpb.model.action.creation.entity;

/**
 * How a field that refers to a newly created entity is mapped. Shown in combo boxes through {@link #toString()}.
 */
public enum ReferenceType {
  MANY_TO_ONE("Many to One"),
  ONE_TO_ONE("One to One"),
  ONE_TO_MANY("One to Many"),
  MANY_TO_MANY("Many to Many"),
  EMBEDDED("Embedded"),
  TRANSIENT("Transient");

  private final String caption;

  ReferenceType(String caption) {
    this.caption = caption;
  }

  @Override
  public String toString() {
    return caption;
  }
}
