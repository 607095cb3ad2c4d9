/*
 * Extends the ignore-non-digit flag with three optional indexes of a LuhnCheck constraint: the
 * start and end of the checked digits and the check digit's position, each null until set.
 */
package com.intellij.jpa.jpb.model.model.constraint.hibernate;

import com.intellij.jpa.jpb.model.model.constraint.Constraint;
import com.intellij.jpa.jpb.model.model.constraint.IgnoreNonDigitConstraint;

/**
 * Hibernate Validator @LuhnCheck: the digits checked and the place of the check digit.
 */
public class LuhnCheckConstraint extends IgnoreNonDigitConstraint {
  private Integer startIndex;
  private Integer endIndex;
  private Integer checkDigitIndex;

  public LuhnCheckConstraint(String name) {
    super(name);
  }

  public Integer getStartIndex() {
    return startIndex;
  }

  public void setStartIndex(Integer startIndex) {
    this.startIndex = startIndex;
  }

  public Integer getEndIndex() {
    return endIndex;
  }

  public void setEndIndex(Integer endIndex) {
    this.endIndex = endIndex;
  }

  public Integer getCheckDigitIndex() {
    return checkDigitIndex;
  }

  public void setCheckDigitIndex(Integer checkDigitIndex) {
    this.checkDigitIndex = checkDigitIndex;
  }

  @Override
  public void copyFrom(Constraint other) {
    // This call goes through IgnoreNonDigitConstraint.copyFrom, which copies the message, enabled
    // flag and ignore flag before the indexes below.
    super.copyFrom(other);
    // The three indexes are copied together and only from another LuhnCheckConstraint, so copying
    // from a plain IgnoreNonDigitConstraint updates the flag but keeps the indexes.
    if (other instanceof LuhnCheckConstraint) {
      LuhnCheckConstraint source = (LuhnCheckConstraint)other;
      startIndex = source.startIndex;
      endIndex = source.endIndex;
      checkDigitIndex = source.checkDigitIndex;
    }
  }
}
