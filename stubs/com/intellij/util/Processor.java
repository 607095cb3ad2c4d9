// Stand-in for the IntelliJ Platform's Processor: takes one result after another; returning false stops.
package com.intellij.util;

@FunctionalInterface
public interface Processor<T> {
  boolean process(T t);
}
