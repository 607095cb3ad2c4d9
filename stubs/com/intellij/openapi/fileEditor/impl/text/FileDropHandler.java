// Stand-in for the IntelliJ Platform's FileDropHandler: an editor's default drop handling, files dropped
// on it are opened in the editor area.
package com.intellij.openapi.fileEditor.impl.text;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorDropHandler;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.impl.EditorWindow;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileDropHandler implements EditorDropHandler {
  private final Editor editor;

  public FileDropHandler(@Nullable Editor editor) {
    this.editor = editor;
  }

  @Override
  public boolean canHandleDrop(DataFlavor @NotNull [] transferFlavors) {
    return Arrays.asList(transferFlavors).contains(DataFlavor.javaFileListFlavor);
  }

  @Override
  public void handleDrop(@NotNull Transferable t, @Nullable Project project, @Nullable EditorWindow editorWindow) {
    // The editor window is ignored here, unlike the IntelliJ Platform, which opens dropped files
    // in that window.
    Project target = project != null ? project : editor == null ? null : editor.getProject();
    if (target == null || !t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) return;
    try {
      for (Object dropped : (List<?>)t.getTransferData(DataFlavor.javaFileListFlavor)) {
        VirtualFile file = LocalFileSystem.getInstance().findFileByNioFile(((File)dropped).toPath());
        if (file != null && !file.isDirectory()) FileEditorManager.getInstance(target).openFile(file, true);
      }
    }
    catch (UnsupportedFlavorException | IOException ignored) {
      // The drag source no longer offers the files; nothing is opened.
    }
  }
}
