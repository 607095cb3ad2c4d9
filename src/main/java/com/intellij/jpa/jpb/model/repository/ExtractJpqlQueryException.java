package com.intellij.jpa.jpb.model.repository;

import org.jetbrains.annotations.NotNull;

/**
 * A derived repository method that cannot be written as a JPQL query; the message says why.
 */
public class ExtractJpqlQueryException extends RuntimeException {
  public ExtractJpqlQueryException(@NotNull String message) {
    super(message);
  }
}
