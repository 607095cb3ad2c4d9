package com.intellij.jpa.jpb.model.action.creation.entity;

import com.intellij.jpa.jpb.model.model.EntityAttributeModel;
import com.intellij.jpa.jpb.model.model.EntityModel;

import org.jetbrains.annotations.NotNull;

/**
 * A choice of the sequence an id generated with the SEQUENCE strategy takes its values from. Shown in a combo
 * box through {@link #toString()}.
 */
public abstract class SequenceItem {

  /** The name the choice is remembered by. */
  public abstract @NotNull String getName();

  /** Sets up the id attribute (and the entity, where the generator is declared) for this sequence. */
  public abstract void doUpdate(@NotNull EntityAttributeModel idAttribute, @NotNull EntityModel entityModel);

  @Override
  public String toString() {
    return getName();
  }
}
