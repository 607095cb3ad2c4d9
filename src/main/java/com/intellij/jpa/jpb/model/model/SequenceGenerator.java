/*
 * Immutable value for a sequence generator. Instances are equal only when all four fields match,
 * and hashCode mixes the same four, so they can serve as map keys or set members.
 */
package com.intellij.jpa.jpb.model.model;

import java.util.Objects;

/**
 * A @SequenceGenerator: the generator name ids refer to, the database sequence and its initial
 * value and allocation size.
 */
public class SequenceGenerator {
  private final String name;
  private final String sequenceName;
  /**
   * Both numbers are stored as given, and no range is checked here.
   */
  private final int initialValue;
  private final int allocationSize;

  public SequenceGenerator(String name, String sequenceName, int initialValue, int allocationSize) {
    this.name = name;
    this.sequenceName = sequenceName;
    this.initialValue = initialValue;
    this.allocationSize = allocationSize;
  }

  public String getName() {
    return name;
  }

  public String getSequenceName() {
    return sequenceName;
  }

  public int getInitialValue() {
    return initialValue;
  }

  public int getAllocationSize() {
    return allocationSize;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof SequenceGenerator)) return false;
    SequenceGenerator other = (SequenceGenerator)o;
    // The names are compared with Objects.equals, so two generators with null names or null
    // sequence names can still be equal.
    return initialValue == other.initialValue && allocationSize == other.allocationSize && Objects.equals(name, other.name) &&
           Objects.equals(sequenceName, other.sequenceName);
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, sequenceName, initialValue, allocationSize);
  }
}
