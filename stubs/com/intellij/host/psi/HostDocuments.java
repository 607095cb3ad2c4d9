// Part of the stand-in host (no platform counterpart by this name): the FileDocumentManager, one Document per file.
package com.intellij.host.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HostDocuments extends FileDocumentManager {
  private static final HostDocuments INSTANCE = new HostDocuments();

  public static @NotNull HostDocuments getInstance() {
    return INSTANCE;
  }

  @Override
  public @Nullable Document getDocument(@NotNull VirtualFile file) {
    return null;
  }

  @Override
  public @Nullable Document getCachedDocument(@NotNull VirtualFile file) {
    return null;
  }

  @Override
  public @Nullable VirtualFile getFile(@NotNull Document document) {
    return null;
  }

  @Override
  public void saveAllDocuments() {
  }

  @Override
  public void saveDocument(@NotNull Document document) {
  }

  @Override
  public void saveDocumentAsIs(@NotNull Document document) {
  }

  @Override
  public boolean isDocumentUnsaved(@NotNull Document document) {
    return false;
  }

  @Override
  public boolean isFileModified(@NotNull VirtualFile file) {
    return false;
  }

  @Override
  public void reloadFromDisk(@NotNull Document document) {
  }

  @Override
  public @NotNull String getLineSeparator(@Nullable VirtualFile file, @Nullable Project project) {
    return "\n";
  }
}
