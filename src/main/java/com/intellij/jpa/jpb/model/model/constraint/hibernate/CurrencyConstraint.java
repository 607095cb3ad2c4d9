/*
 * Holds the currency that a Currency constraint accepts, as one CurrencyUnit value that is null
 * until set.
 */
package com.intellij.jpa.jpb.model.model.constraint.hibernate;

import com.intellij.jpa.jpb.model.model.constraint.Constraint;

/**
 * Hibernate Validator @Currency: the accepted currency.
 */
public class CurrencyConstraint extends Constraint {
  private CurrencyUnit currencyUnit;

  public CurrencyConstraint(String name) {
    super(name);
  }

  public CurrencyUnit getCurrencyUnit() {
    return currencyUnit;
  }

  public void setCurrencyUnit(CurrencyUnit currencyUnit) {
    this.currencyUnit = currencyUnit;
  }

  @Override
  public void copyFrom(Constraint other) {
    super.copyFrom(other);
    // After the shared message and enabled flag, the unit is copied only from another
    // CurrencyConstraint, and otherwise it keeps its value.
    if (other instanceof CurrencyConstraint) {
      CurrencyConstraint source = (CurrencyConstraint)other;
      currencyUnit = source.currencyUnit;
    }
  }
}
