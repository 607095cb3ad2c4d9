// Stand-in for the IntelliJ Platform's CachedValue: a value computed by its provider and kept until
// one of the dependencies the provider named changes.
package com.intellij.psi.util;

public interface CachedValue<T> {
  T getValue();
}
