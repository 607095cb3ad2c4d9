/*
 * Holds the single bound of a Min or Max constraint as a Long, null until set.
 */
package com.intellij.jpa.jpb.model.model.constraint;

/**
 * @Min or @Max: one bound, named by the constraint.
 */
public class MinMaxConstraint extends Constraint {
  private Long value;

  public MinMaxConstraint(String name) {
    super(name);
  }

  public Long getValue() {
    return value;
  }

  public void setValue(Long value) {
    this.value = value;
  }

  @Override
  public void copyFrom(Constraint other) {
    super.copyFrom(other);
    // The bound is copied only from another MinMaxConstraint, and otherwise it keeps its value.
    if (other instanceof MinMaxConstraint) {
      MinMaxConstraint source = (MinMaxConstraint)other;
      value = source.value;
    }
  }
}
