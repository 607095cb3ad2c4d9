// Stand-in for the IntelliJ Platform's Consumer: receives a value.
package com.intellij.util;

@FunctionalInterface
public interface Consumer<T> {
  void consume(T t);
}
