package com.intellij.jpa.jpb.model.core.backend.ed.annotation;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * An array-valued annotation parameter: its elements are nested annotations or plain values
 * (the same kinds {@link AnnotationModel.Parameter} holds; strings are written as literals).
 */
public final class ArrayParameter {
  private final List<?> values;

  public ArrayParameter(@NotNull List<?> values) {
    this.values = List.copyOf(values);
  }

  public @NotNull List<?> getValues() {
    return values;
  }
}
