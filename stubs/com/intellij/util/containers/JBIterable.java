// Stand-in for the IntelliJ Platform's JBIterable: an iterable with a few fluent helpers.
package com.intellij.util.containers;

import java.util.Iterator;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

public class JBIterable<E> implements Iterable<E> {
  private final Iterable<E> myIterable;

  public JBIterable(@NotNull Iterable<E> iterable) {
    myIterable = iterable;
  }

  @Override
  public @NotNull Iterator<E> iterator() {
    return myIterable.iterator();
  }

  public void consumeEach(@NotNull Consumer<? super E> consumer) {
    for (E e : this) consumer.accept(e);
  }
}
