// Stand-in for the IntelliJ Platform's EditorDropHandler: what an editor does with things dropped on it.
package com.intellij.openapi.editor;

import com.intellij.openapi.fileEditor.impl.EditorWindow;
import com.intellij.openapi.project.Project;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface EditorDropHandler {
  boolean canHandleDrop(DataFlavor @NotNull [] transferFlavors);

  void handleDrop(@NotNull Transferable t, @Nullable Project project, @Nullable EditorWindow editorWindow);
}
