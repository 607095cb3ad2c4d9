// Stand-in for the IntelliJ Platform's UndoManager: undo and redo of commands. The host keeps no undo
// history, so there is nothing to undo.
package com.intellij.openapi.command.undo;

import com.intellij.openapi.command.impl.UndoManagerImpl;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public abstract class UndoManager {
  private static final UndoManager GLOBAL = new UndoManagerImpl();

  public static @NotNull UndoManager getInstance(@NotNull Project project) {
    return GLOBAL;
  }

  public static @NotNull UndoManager getGlobalInstance() {
    return GLOBAL;
  }
}
