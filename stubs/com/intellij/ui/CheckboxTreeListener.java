// Stand-in for the IntelliJ Platform's CheckboxTreeListener: told when the check state of a node of a CheckboxTree changes.
package com.intellij.ui;

import org.jetbrains.annotations.NotNull;

public interface CheckboxTreeListener {
  default void nodeStateChanged(@NotNull CheckedTreeNode node) {
  }

  default void beforeNodeStateChanged(@NotNull CheckedTreeNode node) {
  }
}
