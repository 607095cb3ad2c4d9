// Stand-in for the IntelliJ Platform's BooleanFunction: a yes/no question about a value.
package com.intellij.util;

@FunctionalInterface
public interface BooleanFunction<S> {
  boolean fun(S s);
}
