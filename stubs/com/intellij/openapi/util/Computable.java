// Stand-in for the IntelliJ Platform's Computable: a value computed on demand.
package com.intellij.openapi.util;

public interface Computable<T> {
  T compute();
}
