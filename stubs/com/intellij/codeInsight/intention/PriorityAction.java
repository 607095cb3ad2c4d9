// Stand-in for the IntelliJ Platform's PriorityAction: an intention that says where it is listed.
package com.intellij.codeInsight.intention;

import org.jetbrains.annotations.NotNull;

public interface PriorityAction {
  enum Priority {
    TOP, HIGH, NORMAL, LOW, BOTTOM
  }

  @NotNull Priority getPriority();
}
