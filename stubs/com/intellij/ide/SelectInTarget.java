// Stand-in for the IntelliJ Platform's SelectInTarget: a view that can show ("select in") the current file or element.
package com.intellij.ide;

import org.jetbrains.annotations.Nullable;

public interface SelectInTarget {
  default @Nullable String getMinorViewId() {
    return null;
  }

  default float getWeight() {
    return 0;
  }
}
