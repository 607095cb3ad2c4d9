// Stand-in for the IntelliJ Platform's Function: a function from one value to another (tooltips of gutter markers ...).
package com.intellij.util;

@FunctionalInterface
public interface Function<Param, Result> {
  Result fun(Param param);
}
