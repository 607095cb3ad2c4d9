// Stand-in for the IntelliJ Platform's AbstractQuery: a query written as one method that hands
// its results to a processor; the rest of Query follows from it.
package com.intellij.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractQuery<Result> implements Query<Result> {
  /** Hands each result to the consumer until it returns false; returns false if it did. */
  protected abstract boolean processResults(@NotNull Processor<? super Result> consumer);

  @Override
  public @NotNull Collection<Result> findAll() {
    List<Result> results = new ArrayList<>();
    processResults(result -> {
      results.add(result);
      return true;
    });
    return results;
  }

  @Override
  public boolean forEach(@NotNull Processor<? super Result> consumer) {
    return processResults(consumer);
  }
}
