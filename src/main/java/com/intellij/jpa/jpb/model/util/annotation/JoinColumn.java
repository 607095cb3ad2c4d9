package com.intellij.jpa.jpb.model.util.annotation;

import java.util.Objects;

/**
 * A @JoinColumn: the foreign key column and the column it refers to.
 */
public class JoinColumn {
  private String name;
  private String referencedColumnName;

  public JoinColumn() {
  }

  public JoinColumn(String name) {
    this.name = name;
  }

  public JoinColumn(String name, String referencedColumnName) {
    this.name = name;
    this.referencedColumnName = referencedColumnName;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * The referenced column; null when the annotation leaves it to the default (the primary key).
   */
  public String getReferencedColumnName() {
    return referencedColumnName;
  }

  public void setReferencedColumnName(String referencedColumnName) {
    this.referencedColumnName = referencedColumnName;
  }

  public JoinColumn copy() {
    return new JoinColumn(name, referencedColumnName);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof JoinColumn)) return false;
    JoinColumn other = (JoinColumn)o;
    return Objects.equals(name, other.name) && Objects.equals(referencedColumnName, other.referencedColumnName);
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, referencedColumnName);
  }

  @Override
  public String toString() {
    return name == null ? "" : name;
  }
}
