package com.intellij.jpa.jpb.model.ui.ptable;

import org.jetbrains.annotations.NotNull;

/**
 * An item that brings its own cell editor, used before any type-based choice.
 */
public interface EditorOwner {
  @NotNull PTableCellEditor getEditor();
}
