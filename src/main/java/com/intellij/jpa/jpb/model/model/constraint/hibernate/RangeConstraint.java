/*
 * Holds optional lower and upper Long bounds on top of the base constraint's data. copyFrom takes
 * over the base state first, then both bounds, but only when the source is itself a
 * RangeConstraint.
 */
package com.intellij.jpa.jpb.model.model.constraint.hibernate;

import com.intellij.jpa.jpb.model.model.constraint.Constraint;

/**
 * Hibernate Validator @Range: the bounds of a number.
 */
public class RangeConstraint extends Constraint {
  private Long min;
  private Long max;

  public RangeConstraint(String name) {
    super(name);
  }

  public Long getMin() {
    return min;
  }

  public void setMin(Long min) {
    this.min = min;
  }

  public Long getMax() {
    return max;
  }

  public void setMax(Long max) {
    this.max = max;
  }

  @Override
  public void copyFrom(Constraint other) {
    super.copyFrom(other);
    if (other instanceof RangeConstraint) {
      RangeConstraint source = (RangeConstraint)other;
      min = source.min;
      max = source.max;
    }
  }
}
