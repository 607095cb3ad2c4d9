// Stand-in for the IntelliJ Platform's CaretModel: the caret of an editor. Editors in the host have one
// caret, so the model and its caret answer alike.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.event.CaretListener;

import org.jetbrains.annotations.NotNull;

public interface CaretModel {
  int getOffset();

  void moveToOffset(int offset);

  @NotNull LogicalPosition getLogicalPosition();

  @NotNull Caret getCurrentCaret();

  @NotNull Caret getPrimaryCaret();

  void addCaretListener(@NotNull CaretListener listener);

  void removeCaretListener(@NotNull CaretListener listener);
}
