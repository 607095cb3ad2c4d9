// Stand-in for the IntelliJ Platform's ModificationTracker: a count that grows whenever what it
// tracks changes, so a cached value depending on it knows when to recompute.
package com.intellij.openapi.util;

public interface ModificationTracker {
  long getModificationCount();
}
