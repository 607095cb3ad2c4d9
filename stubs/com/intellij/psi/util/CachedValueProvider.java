// Stand-in for the IntelliJ Platform's CachedValueProvider: computes a cached value together with
// what it depends on.
package com.intellij.psi.util;

import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface CachedValueProvider<T> {
  @Nullable Result<T> compute();

  /** A computed value and its dependencies: modification trackers, PSI elements, MODIFICATION_COUNT. */
  final class Result<T> {
    private final T value;
    private final Object[] dependencies;

    public Result(@Nullable T value, Object... dependencies) {
      this.value = value;
      this.dependencies = dependencies;
    }

    public static <T> Result<T> create(@Nullable T value, Object... dependencies) {
      return new Result<>(value, dependencies);
    }

    public T getValue() {
      return value;
    }

    public Object[] getDependencyItems() {
      return dependencies;
    }
  }
}
