package com.intellij.jpa.jpb.model.util.annotation;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A @JoinTable: its name, the join columns to the owning side and the inverse join columns to the
 * other side.
 */
public class JoinTable {
  /**
   * Stands for "no join table" (compared by identity); it is never changed.
   */
  public static final JoinTable NULL_ANNOTATION = new JoinTable();

  private String name;
  private final List<JoinColumn> joinColumns = new ArrayList<>();
  private final List<JoinColumn> inverseJoinColumns = new ArrayList<>();

  public JoinTable() {
  }

  public JoinTable(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    if (this == NULL_ANNOTATION) return;
    this.name = name;
  }

  public List<JoinColumn> getJoinColumns() {
    return joinColumns;
  }

  public List<JoinColumn> getInverseJoinColumns() {
    return inverseJoinColumns;
  }

  /**
   * The first join column, added (empty) when there is none yet.
   */
  public JoinColumn getFirstJoinColumn() {
    return first(joinColumns);
  }

  /**
   * The first inverse join column, added (empty) when there is none yet.
   */
  public JoinColumn getFirstInverseJoinColumn() {
    return first(inverseJoinColumns);
  }

  private JoinColumn first(List<JoinColumn> columns) {
    if (!columns.isEmpty()) return columns.get(0);
    JoinColumn column = new JoinColumn();
    if (this != NULL_ANNOTATION) columns.add(column);
    return column;
  }

  public JoinTable copy() {
    if (this == NULL_ANNOTATION) return this;
    JoinTable result = new JoinTable(name);
    for (JoinColumn column : joinColumns) result.joinColumns.add(column.copy());
    for (JoinColumn column : inverseJoinColumns) result.inverseJoinColumns.add(column.copy());
    return result;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof JoinTable) || o == NULL_ANNOTATION || this == NULL_ANNOTATION) return false;
    JoinTable other = (JoinTable)o;
    return Objects.equals(name, other.name) && joinColumns.equals(other.joinColumns) && inverseJoinColumns.equals(other.inverseJoinColumns);
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, joinColumns, inverseJoinColumns);
  }
}
