// Stand-in for the IntelliJ Platform's Condition: a yes/no test of a value.
package com.intellij.openapi.util;

@FunctionalInterface
public interface Condition<T> {
  boolean value(T t);
}
