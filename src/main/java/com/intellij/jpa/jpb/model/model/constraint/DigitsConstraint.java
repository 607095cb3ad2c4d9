/*
 * Holds the integer and fraction digit counts of a Digits constraint, and both stay null until
 * set.
 */
package com.intellij.jpa.jpb.model.model.constraint;

/**
 * @Digits: the number of integer and fraction digits.
 */
public class DigitsConstraint extends Constraint {
  private Integer integer;
  private Integer fraction;

  public DigitsConstraint(String name) {
    super(name);
  }

  public Integer getInteger() {
    return integer;
  }

  public void setInteger(Integer integer) {
    this.integer = integer;
  }

  public Integer getFraction() {
    return fraction;
  }

  public void setFraction(Integer fraction) {
    this.fraction = fraction;
  }

  @Override
  public void copyFrom(Constraint other) {
    super.copyFrom(other);
    // By this point the message and enabled flag are already copied. The digit counts are copied
    // only from another DigitsConstraint, and otherwise they keep their values.
    if (other instanceof DigitsConstraint) {
      DigitsConstraint source = (DigitsConstraint)other;
      integer = source.integer;
      fraction = source.fraction;
    }
  }
}
