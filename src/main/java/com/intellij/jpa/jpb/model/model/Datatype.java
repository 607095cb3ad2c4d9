package com.intellij.jpa.jpb.model.model;

/**
 * A type an attribute can have: a basic type, a collection, an enum, an embeddable or an entity.
 */
public interface Datatype {
  /**
   * The fully qualified name, e.g. {@code java.lang.String}.
   */
  String getFqn();

  /**
   * The simple name, e.g. {@code String}.
   */
  String getClassName();
}
