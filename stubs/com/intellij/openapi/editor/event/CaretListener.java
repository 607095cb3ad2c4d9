// Stand-in for the IntelliJ Platform's CaretListener: told when an editor's caret moves.
package com.intellij.openapi.editor.event;

import java.util.EventListener;

import org.jetbrains.annotations.NotNull;

public interface CaretListener extends EventListener {
  default void caretPositionChanged(@NotNull CaretEvent event) {
  }
}
