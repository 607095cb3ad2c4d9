// Stand-in for the IntelliJ Platform's FileEditor: an editor of a file in the editor area.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FileEditor extends UserDataHolder {
  FileEditor[] EMPTY_ARRAY = new FileEditor[0];

  @NotNull JComponent getComponent();

  @Nullable JComponent getPreferredFocusedComponent();

  @NotNull String getName();

  @Nullable VirtualFile getFile();

  boolean isValid();
}
