/*
 * Represents the choice that leaves sequence generation to the persistence provider. Applying it
 * clears the generator name and the on-attribute flag. All instances are equal and share NAME's
 * hash, so they act as one choice.
 */
package com.intellij.jpa.jpb.model.action.creation.entity;

import com.intellij.jpa.jpb.model.model.EntityAttributeModel;
import com.intellij.jpa.jpb.model.model.EntityModel;

import org.jetbrains.annotations.NotNull;

/**
 * The sequence the persistence provider picks by default: no generator is declared.
 */
public class ProvidedByOrmItem extends SequenceItem {
  public static final String NAME = "Provided by ORM";

  @Override
  public @NotNull String getName() {
    return NAME;
  }

  @Override
  public void doUpdate(@NotNull EntityAttributeModel idAttribute, @NotNull EntityModel entityModel) {
    // A null name means the id refers to no declared generator.
    idAttribute.setGeneratorName(null);
    idAttribute.setSequenceGeneratorOnAttribute(false);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ProvidedByOrmItem;
  }

  @Override
  public int hashCode() {
    return NAME.hashCode();
  }
}
