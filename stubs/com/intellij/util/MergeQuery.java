// Stand-in for the IntelliJ Platform's MergeQuery: the results of one query, then of another.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;

public class MergeQuery<T> extends AbstractQuery<T> {
  private final Query<? extends T> query1;
  private final Query<? extends T> query2;

  public MergeQuery(@NotNull Query<? extends T> query1, @NotNull Query<? extends T> query2) {
    this.query1 = query1;
    this.query2 = query2;
  }

  @Override
  protected boolean processResults(@NotNull Processor<? super T> consumer) {
    Processor<T> each = consumer::process;
    return query1.forEach(each) && query2.forEach(each);
  }
}
