/*
 * A mutable name-and-column pair. equals and hashCode both use the name and the column, so an
 * instance must not be changed through its setters while it sits in a hash-based set or is a map
 * key. copy() gives a separate instance to edit.
 */
package com.intellij.jpa.jpb.model.model;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * An @AttributeOverride of an embedded attribute: the embeddable's attribute name and the column
 * it is mapped to here.
 */
public final class AttributeOverride {
  private @NotNull String name;
  private @NotNull String column;

  public AttributeOverride(@NotNull String name, @NotNull String column) {
    this.name = name;
    this.column = column;
  }

  public @NotNull String getName() {
    return name;
  }

  public void setName(@NotNull String name) {
    this.name = name;
  }

  public @NotNull String getColumn() {
    return column;
  }

  public void setColumn(@NotNull String column) {
    this.column = column;
  }

  /**
   * The copy shares the two immutable strings, so changing one instance's fields never affects the
   * other.
   */
  public @NotNull AttributeOverride copy() {
    return new AttributeOverride(name, column);
  }

  @Override
  public boolean equals(Object o) {
    // Pattern-matching instanceof makes null and any other type unequal.
    return o instanceof AttributeOverride other && name.equals(other.name) && column.equals(other.column);
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, column);
  }

  @Override
  public String toString() {
    return "AttributeOverride(name=" + name + ", column=" + column + ")";
  }
}
