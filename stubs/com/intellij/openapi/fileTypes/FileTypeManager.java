// Stand-in for the IntelliJ Platform's FileTypeManager: the file type of a file, by its extension.
// Extensions of types the host does not know give plain text.
package com.intellij.openapi.fileTypes;

import com.intellij.ide.highlighter.JavaFileType;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

public final class FileTypeManager {
  private static final FileTypeManager INSTANCE = new FileTypeManager();

  private final List<FileType> fileTypes = new CopyOnWriteArrayList<>(List.of(JavaFileType.INSTANCE));

  private FileTypeManager() {
  }

  public static @NotNull FileTypeManager getInstance() {
    return INSTANCE;
  }

  /** Lets a host stand-in for another language make its file type known. */
  public void registerFileType(@NotNull FileType fileType) {
    if (!fileTypes.contains(fileType)) fileTypes.add(fileType);
  }

  public @NotNull FileType getFileTypeByExtension(@NotNull String extension) {
    for (FileType fileType : fileTypes) {
      if (fileType.getDefaultExtension().equalsIgnoreCase(extension)) return fileType;
    }
    return PlainTextFileType.INSTANCE;
  }

  public @NotNull FileType getFileTypeByFileName(@NotNull String fileName) {
    int dot = fileName.lastIndexOf('.');
    return getFileTypeByExtension(dot < 0 ? "" : fileName.substring(dot + 1));
  }

  public @NotNull FileType getFileTypeByFile(@NotNull VirtualFile file) {
    return getFileTypeByFileName(file.getName());
  }
}
