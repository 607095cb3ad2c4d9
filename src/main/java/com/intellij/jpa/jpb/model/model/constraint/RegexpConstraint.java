/*
 * Holds the regular expression of a Pattern constraint as text, stored as given and not compiled.
 */
package com.intellij.jpa.jpb.model.model.constraint;

/**
 * @Pattern: the regular expression.
 */
public class RegexpConstraint extends Constraint {
  private String regexp;

  public RegexpConstraint(String name) {
    super(name);
  }

  public String getRegexp() {
    return regexp;
  }

  public void setRegexp(String regexp) {
    this.regexp = regexp;
  }

  @Override
  public void copyFrom(Constraint other) {
    super.copyFrom(other);
    // Only another RegexpConstraint supplies the expression, and other kinds leave it unchanged.
    if (other instanceof RegexpConstraint) {
      RegexpConstraint source = (RegexpConstraint)other;
      regexp = source.regexp;
    }
  }
}
