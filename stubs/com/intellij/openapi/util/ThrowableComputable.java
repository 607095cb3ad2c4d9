// Stand-in for the IntelliJ Platform's ThrowableComputable: a value computed on demand that may throw.
package com.intellij.openapi.util;

public interface ThrowableComputable<T, E extends Throwable> {
  T compute() throws E;
}
