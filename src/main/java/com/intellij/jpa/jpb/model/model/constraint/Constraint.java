package com.intellij.jpa.jpb.model.model.constraint;

/**
 * A Bean Validation (or Hibernate Validator) constraint on an attribute, named after its
 * annotation's simple name (e.g. "NotNull", "Size"). Subclasses add the annotation's parameters.
 */
public class Constraint {
  private final String name;
  private String message;
  private boolean enabled;

  public Constraint(String name) {
    this.name = name;
  }

  public Constraint(String name, boolean enabled) {
    this.name = name;
    this.enabled = enabled;
  }

  public String getName() {
    return name;
  }

  /**
   * The message parameter; null when the annotation's default applies.
   */
  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  /**
   * Whether the attribute carries the annotation.
   */
  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * Takes over the values of another constraint of the same kind.
   */
  public void copyFrom(Constraint other) {
    if (other == null) return;
    message = other.message;
    enabled = other.enabled;
  }

  @Override
  public String toString() {
    return name;
  }
}
