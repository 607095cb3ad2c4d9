/*
 * Immutable value for a named query, compared by name, JPQL text and lock mode together, so two
 * queries that differ only in lock mode are not equal.
 */
package com.intellij.jpa.jpb.model.model;

import java.util.Objects;

/**
 * A @NamedQuery of an entity: its name, JPQL text and lock mode.
 */
public class NamedQuery {
  private final String name;
  private final String query;
  private final LockModeType lockMode;

  public NamedQuery(String name, String query) {
    this(name, query, LockModeType.NONE);
  }

  public NamedQuery(String name, String query, LockModeType lockMode) {
    this.name = name;
    this.query = query;
    // A null lock mode becomes NONE, so getLockMode never returns null and the two-argument
    // constructor behaves like passing null here.
    this.lockMode = lockMode == null ? LockModeType.NONE : lockMode;
  }

  public String getName() {
    return name;
  }

  public String getQuery() {
    return query;
  }

  public LockModeType getLockMode() {
    return lockMode;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof NamedQuery)) return false;
    NamedQuery other = (NamedQuery)o;
    return Objects.equals(name, other.name) && Objects.equals(query, other.query) && lockMode == other.lockMode;
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, query, lockMode);
  }
}
