package com.intellij.jpa.jpb.model.model;

/**
 * The lock mode of a named query (jakarta/javax.persistence.LockModeType).
 */
public enum LockModeType {
  NONE,
  READ,
  WRITE,
  OPTIMISTIC,
  OPTIMISTIC_FORCE_INCREMENT,
  PESSIMISTIC_READ,
  PESSIMISTIC_WRITE,
  PESSIMISTIC_FORCE_INCREMENT
}
