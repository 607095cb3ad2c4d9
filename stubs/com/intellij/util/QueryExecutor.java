// Stand-in for the IntelliJ Platform's QueryExecutor: one contributor of results to a search
// (registered by a plug-in under the search's extension point); returning false stops the search.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;

public interface QueryExecutor<Result, Param> {
  boolean execute(@NotNull Param queryParameters, @NotNull Processor<? super Result> consumer);
}
