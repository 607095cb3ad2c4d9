// Stand-in for the IntelliJ Platform's EditorEventMulticaster: listeners told of the events of every editor.
package com.intellij.openapi.editor.event;

import com.intellij.openapi.Disposable;

import org.jetbrains.annotations.NotNull;

public interface EditorEventMulticaster {
  void addCaretListener(@NotNull CaretListener listener, @NotNull Disposable parentDisposable);
}
