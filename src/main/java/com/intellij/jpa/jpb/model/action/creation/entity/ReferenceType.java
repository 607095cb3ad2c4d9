package com.intellij.jpa.jpb.model.action.creation.entity;

import com.intellij.jpa.jpb.model.model.EntityAttribute;

import org.jetbrains.annotations.Nullable;

/**
 * How a field that refers to a newly created entity is mapped: an association of some cardinality, an embedded
 * value, or not at all (transient). Shown in combo boxes through {@link #toString()}.
 */
public enum ReferenceType {
  MANY_TO_ONE("Many to One", EntityAttribute.Cardinality.MANY_TO_ONE),
  ONE_TO_ONE("One to One", EntityAttribute.Cardinality.ONE_TO_ONE),
  ONE_TO_MANY("One to Many", EntityAttribute.Cardinality.ONE_TO_MANY),
  MANY_TO_MANY("Many to Many", EntityAttribute.Cardinality.MANY_TO_MANY),
  EMBEDDED("Embedded", null),
  TRANSIENT("Transient", null);

  private final String caption;
  private final EntityAttribute.Cardinality cardinality;

  ReferenceType(String caption, EntityAttribute.Cardinality cardinality) {
    this.caption = caption;
    this.cardinality = cardinality;
  }

  /** The cardinality of the association, or null for an embedded or transient field. */
  public @Nullable EntityAttribute.Cardinality getCardinality() {
    return cardinality;
  }

  @Override
  public String toString() {
    return caption;
  }
}
