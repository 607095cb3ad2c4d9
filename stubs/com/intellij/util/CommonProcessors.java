// Stand-in for the IntelliJ Platform's CommonProcessors: processors that collect what they get.
package com.intellij.util;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class CommonProcessors {
  private CommonProcessors() {
  }

  /** Keeps each distinct result once, in the order first seen. */
  public static class CollectUniquesProcessor<T> implements Processor<T> {
    private final Set<T> results = new LinkedHashSet<>();

    @Override
    public boolean process(T t) {
      results.add(t);
      return true;
    }

    public @NotNull Collection<T> getResults() {
      return results;
    }
  }
}
