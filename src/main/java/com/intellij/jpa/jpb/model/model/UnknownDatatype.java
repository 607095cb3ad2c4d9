package com.intellij.jpa.jpb.model.model;

import java.util.Objects;

/**
 * A type known only by its qualified name (for example a class that is neither a basic type nor an
 * entity).
 */
public class UnknownDatatype implements Datatype {
  private final String fqn;

  public UnknownDatatype(String fqn) {
    this.fqn = fqn == null ? "" : fqn;
  }

  @Override
  public String getFqn() {
    return fqn;
  }

  @Override
  public String getClassName() {
    return Datatypes.simpleName(fqn);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof UnknownDatatype && Objects.equals(fqn, ((UnknownDatatype)o).fqn);
  }

  @Override
  public int hashCode() {
    return fqn.hashCode();
  }

  @Override
  public String toString() {
    return getClassName();
  }
}
