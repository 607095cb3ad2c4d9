/*
 * Base for constraints with an optional ignoreNonDigitCharacters flag. The boxed Boolean is null
 * until set, which is distinct from an explicit false.
 */
package com.intellij.jpa.jpb.model.model.constraint;

/**
 * A constraint on digit strings that may ignore non-digit characters (e.g. @LuhnCheck).
 */
public class IgnoreNonDigitConstraint extends Constraint {
  private Boolean ignoreNonDigitCharacters;

  public IgnoreNonDigitConstraint(String name) {
    super(name);
  }

  public Boolean getIgnoreNonDigitCharacters() {
    return ignoreNonDigitCharacters;
  }

  public void setIgnoreNonDigitCharacters(Boolean ignoreNonDigitCharacters) {
    this.ignoreNonDigitCharacters = ignoreNonDigitCharacters;
  }

  @Override
  public void copyFrom(Constraint other) {
    super.copyFrom(other);
    // The flag is taken only from another instance of this class or a subclass, and for other
    // constraints it is left as it was.
    if (other instanceof IgnoreNonDigitConstraint) {
      IgnoreNonDigitConstraint source = (IgnoreNonDigitConstraint)other;
      ignoreNonDigitCharacters = source.ignoreNonDigitCharacters;
    }
  }
}
