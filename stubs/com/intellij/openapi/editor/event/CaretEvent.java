// Stand-in for the IntelliJ Platform's CaretEvent: a move of an editor's caret.
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Editor;

import java.util.EventObject;

import org.jetbrains.annotations.NotNull;

public class CaretEvent extends EventObject {
  private final int oldOffset;
  private final int newOffset;

  /**
   * Unlike the platform's event, built from a Caret and two LogicalPositions, this one takes the
   * editor and two offsets.
   */
  public CaretEvent(@NotNull Editor editor, int oldOffset, int newOffset) {
    super(editor);
    this.oldOffset = oldOffset;
    this.newOffset = newOffset;
  }

  public @NotNull Editor getEditor() {
    return (Editor)getSource();
  }

  public int getOldOffset() {
    return oldOffset;
  }

  public int getNewOffset() {
    return newOffset;
  }
}
