/*
 * Represents a sequence choice that points at a generator already declared under a given name.
 * Applying it only links the id attribute to that name and turns off declaring a generator on the
 * attribute. The sequence name, initial value and allocation size are carried for callers to read
 * through getters, and doUpdate does not use them.
 */
package com.intellij.jpa.jpb.model.action.creation.entity;

import com.intellij.jpa.jpb.model.model.EntityAttributeModel;
import com.intellij.jpa.jpb.model.model.EntityModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Objects;

/**
 * A sequence generator already declared in the project, chosen by name: the id uses it and declares nothing.
 */
public class ExistingItem extends SequenceItem {
  private final String name;
  private final String sequenceName;
  private final Integer initialValue;
  private final Integer allocationSize;

  /**
   * With the name-only form, the three other getters return null.
   */
  public ExistingItem(@NotNull String name) {
    this(name, null, null, null);
  }

  public ExistingItem(@NotNull String name, @Nullable String sequenceName, @Nullable Integer initialValue, @Nullable Integer allocationSize) {
    this.name = name;
    this.sequenceName = sequenceName;
    this.initialValue = initialValue;
    this.allocationSize = allocationSize;
  }

  @Override
  public @NotNull String getName() {
    return name;
  }

  public @Nullable String getSequenceName() {
    return sequenceName;
  }

  public @Nullable Integer getInitialValue() {
    return initialValue;
  }

  public @Nullable Integer getAllocationSize() {
    return allocationSize;
  }

  @Override
  public void doUpdate(@NotNull EntityAttributeModel idAttribute, @NotNull EntityModel entityModel) {
    idAttribute.setGeneratorName(name);
    // False because the named generator is declared elsewhere, not on this attribute.
    idAttribute.setSequenceGeneratorOnAttribute(false);
  }

  @Override
  public boolean equals(Object o) {
    // Only the name counts, matching hashCode, so ExistingItem("gen") equals ExistingItem("gen",
    // "seq", 1, 50).
    return o instanceof ExistingItem other && name.equals(other.name);
  }

  @Override
  public int hashCode() {
    return Objects.hash(name);
  }
}
