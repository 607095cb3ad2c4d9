// Stand-in for the IntelliJ Platform's FileEditorManagerEvent: a change of the selected file editor.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.EventObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileEditorManagerEvent extends EventObject {
  private final VirtualFile oldFile;
  private final FileEditor oldEditor;
  private final VirtualFile newFile;
  private final FileEditor newEditor;

  /**
   * This event names no file editor providers, unlike the IntelliJ Platform's event, which also
   * gives the old and new provider.
   */
  public FileEditorManagerEvent(@NotNull FileEditorManager source, @Nullable VirtualFile oldFile, @Nullable FileEditor oldEditor,
                                @Nullable VirtualFile newFile, @Nullable FileEditor newEditor) {
    super(source);
    this.oldFile = oldFile;
    this.oldEditor = oldEditor;
    this.newFile = newFile;
    this.newEditor = newEditor;
  }

  public @NotNull FileEditorManager getManager() {
    return (FileEditorManager)getSource();
  }

  public @Nullable VirtualFile getOldFile() {
    return oldFile;
  }

  public @Nullable FileEditor getOldEditor() {
    return oldEditor;
  }

  public @Nullable VirtualFile getNewFile() {
    return newFile;
  }

  public @Nullable FileEditor getNewEditor() {
    return newEditor;
  }
}
