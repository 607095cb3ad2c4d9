package com.intellij.jpa.jpb.model.repository;

import org.jetbrains.annotations.NotNull;

/**
 * A method of a Spring Data repository, by what it does.
 */
public interface RepositoryMethod {
  @NotNull MethodType getType();

  enum MethodType {
    /** find..., read..., get..., query..., search..., stream... */
    Find,
    Count,
    Exists,
    /** delete... and remove... */
    Delete,
    /** a {@code @Modifying} {@code @Query} that updates */
    Update,
    /** any other {@code @Query} method */
    Query,
    /** a {@code @Procedure} method */
    Procedure
  }
}
