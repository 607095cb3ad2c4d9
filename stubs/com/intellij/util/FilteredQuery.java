// Stand-in for the IntelliJ Platform's FilteredQuery: the results of a query that meet a condition.
package com.intellij.util;

import com.intellij.openapi.util.Condition;

import org.jetbrains.annotations.NotNull;

public class FilteredQuery<T> extends AbstractQuery<T> {
  private final Query<T> original;
  private final Condition<? super T> filter;

  public FilteredQuery(@NotNull Query<T> original, @NotNull Condition<? super T> filter) {
    this.original = original;
    this.filter = filter;
  }

  @Override
  protected boolean processResults(@NotNull Processor<? super T> consumer) {
    return original.forEach(result -> !filter.value(result) || consumer.process(result));
  }
}
