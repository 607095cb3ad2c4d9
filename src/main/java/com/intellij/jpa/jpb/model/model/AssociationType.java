package com.intellij.jpa.jpb.model.model;

/**
 * How an association is mapped: which side owns it and whether a join column or a join table
 * holds it.
 */
public enum AssociationType {
  /**
   * Many-to-many held by a join table, unidirectional.
   */
  JoinTableMtM,
  /**
   * A foreign key column on this side, unidirectional.
   */
  JoinColumnUnidirectional,
  /**
   * One-to-many without a join column (a join table by default), unidirectional.
   */
  WithoutJoinColumnOtM,
  /**
   * Bidirectional: this side owns the join column, the other side uses mappedBy.
   */
  JoinColumnMappedBy,
  /**
   * Bidirectional: the other side owns the join table, this side uses mappedBy.
   */
  MappedByJoinTable,
  /**
   * Bidirectional: this side owns the join table, the other side uses mappedBy.
   */
  JoinTableMappedBy,
  /**
   * Bidirectional: the other side owns the join column, this side uses mappedBy.
   */
  MappedByJoinColumn;

  /**
   * The association type of the attribute on the other side of the same association.
   */
  public AssociationType getInverseType() {
    switch (this) {
      case JoinColumnMappedBy:
      case JoinColumnUnidirectional:
        return MappedByJoinColumn;
      case MappedByJoinColumn:
      case WithoutJoinColumnOtM:
        return JoinColumnMappedBy;
      case JoinTableMappedBy:
      case JoinTableMtM:
        return MappedByJoinTable;
      case MappedByJoinTable:
        return JoinTableMappedBy;
    }
    throw new IllegalStateException(name());
  }
}
