/*
 * Holds the optional lower and upper size bounds, each null until set and each stored
 * independently of the other.
 */
package com.intellij.jpa.jpb.model.model.constraint;

/**
 * @Size: the bounds of a string or collection size.
 */
public class SizeConstraint extends Constraint {
  private Integer min;
  private Integer max;

  public SizeConstraint(String name) {
    super(name);
  }

  public Integer getMin() {
    return min;
  }

  public void setMin(Integer min) {
    this.min = min;
  }

  public Integer getMax() {
    return max;
  }

  public void setMax(Integer max) {
    this.max = max;
  }

  @Override
  public void copyFrom(Constraint other) {
    super.copyFrom(other);
    // Both bounds are copied together, and only from another SizeConstraint.
    if (other instanceof SizeConstraint) {
      SizeConstraint source = (SizeConstraint)other;
      min = source.min;
      max = source.max;
    }
  }
}
