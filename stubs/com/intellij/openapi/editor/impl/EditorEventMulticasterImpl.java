// Stand-in for the IntelliJ Platform's EditorEventMulticasterImpl: keeps the listeners to every
// editor's caret, each until its parent disposable is disposed.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.event.CaretEvent;
import com.intellij.openapi.editor.event.CaretListener;
import com.intellij.openapi.editor.event.EditorEventMulticaster;
import com.intellij.openapi.util.Disposer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

public final class EditorEventMulticasterImpl implements EditorEventMulticaster {
  private final List<CaretListener> caretListeners = new CopyOnWriteArrayList<>();

  @Override
  public void addCaretListener(@NotNull CaretListener listener, @NotNull Disposable parentDisposable) {
    caretListeners.add(listener);
    Disposer.register(parentDisposable, () -> caretListeners.remove(listener));
  }

  void caretPositionChanged(@NotNull CaretEvent event) {
    for (CaretListener listener : caretListeners) listener.caretPositionChanged(event);
  }
}
