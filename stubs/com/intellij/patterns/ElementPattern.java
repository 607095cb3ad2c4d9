// Stand-in for the IntelliJ Platform's ElementPattern: a condition on an element (a PSI or UAST
// node, a string ...), used to choose where completion or reference providers apply.
package com.intellij.patterns;

import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.Nullable;

public interface ElementPattern<T> {
  default boolean accepts(@Nullable Object o) {
    return accepts(o, new ProcessingContext());
  }

  boolean accepts(@Nullable Object o, ProcessingContext context);
}
