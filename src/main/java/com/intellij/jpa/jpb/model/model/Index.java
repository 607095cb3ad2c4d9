package com.intellij.jpa.jpb.model.model;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

/**
 * An index (@Index in @Table(indexes)) or a unique constraint (@UniqueConstraint in
 * @Table(uniqueConstraints)) over columns of an entity's table.
 */
public class Index {
  private String name;
  private Set<String> attributes;
  private boolean unique;
  private final boolean constraint;

  /**
   * @param attributes the column names, in order
   * @param constraint a unique constraint rather than an index
   */
  public Index(String name, Collection<String> attributes, boolean unique, boolean constraint) {
    this.name = name;
    this.attributes = attributes == null ? new LinkedHashSet<>() : new LinkedHashSet<>(attributes);
    this.unique = unique;
    this.constraint = constraint;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * The column names, in order.
   */
  public Set<String> getAttributes() {
    return attributes;
  }

  public void setAttributes(Set<String> attributes) {
    this.attributes = attributes == null ? new LinkedHashSet<>() : attributes;
  }

  /**
   * A unique index; a unique constraint is always unique.
   */
  public boolean isUnique() {
    return unique || constraint;
  }

  public void setUnique(boolean unique) {
    this.unique = unique;
  }

  public boolean isConstraint() {
    return constraint;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof Index)) return false;
    Index other = (Index)o;
    return unique == other.unique && constraint == other.constraint && Objects.equals(name, other.name) &&
           attributes.equals(other.attributes);
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, attributes, unique, constraint);
  }

  @Override
  public String toString() {
    return name == null ? String.join(", ", attributes) : name;
  }
}
