// Stand-in for the IntelliJ Platform's JBIterable: an iterable with a few stream-like operations.
package com.intellij.util.containers;

import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

public class JBIterable<E> implements Iterable<E> {
  private final List<E> elements;

  JBIterable(@NotNull List<E> elements) {
    this.elements = elements;
  }

  public void consumeEach(@NotNull Consumer<? super E> consumer) {
    for (E element : elements) consumer.accept(element);
  }

  @Override
  public @NotNull Iterator<E> iterator() {
    return elements.iterator();
  }
}
