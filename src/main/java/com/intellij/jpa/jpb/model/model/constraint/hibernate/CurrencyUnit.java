package com.intellij.jpa.jpb.model.model.constraint.hibernate;

/**
 * The currencies a @Currency constraint can name (ISO 4217 codes).
 */
public enum CurrencyUnit {
  EUR,
  USD,
  GBP,
  JPY,
  CHF,
  CNY,
  RUB,
  CAD,
  AUD,
  INR
}
