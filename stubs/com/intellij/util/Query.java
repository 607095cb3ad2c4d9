// Stand-in for the IntelliJ Platform's Query: the results of a search, found when asked.
package com.intellij.util;

import java.util.Collection;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

public interface Query<Result> extends Iterable<Result> {
  @NotNull Collection<Result> findAll();

  /** Hands each result to the consumer until it returns false; returns false if it did. */
  boolean forEach(@NotNull Processor<? super Result> consumer);

  @Override
  default @NotNull Iterator<Result> iterator() {
    return findAll().iterator();
  }
}
