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

  /**
   * The package, e.g. {@code java.lang}; empty for a type in the default package.
   */
  default String getPackageName() {
    String fqn = getFqn();
    int lt = fqn == null ? -1 : fqn.indexOf('<');
    int dot = fqn == null ? -1 : fqn.lastIndexOf('.', lt < 0 ? fqn.length() : lt);
    return dot < 0 ? "" : fqn.substring(0, dot);
  }
}
