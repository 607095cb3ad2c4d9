// Stand-in for the IntelliJ Platform's FileDocumentManager: the Document of each VirtualFile. Documents here are
// written to disk whenever they change, so saving is mostly a no-op.
package com.intellij.openapi.fileEditor;

import com.intellij.host.psi.HostDocuments;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class FileDocumentManager {
  public static @NotNull FileDocumentManager getInstance() {
    return HostDocuments.getInstance();
  }

  public abstract @Nullable Document getDocument(@NotNull VirtualFile file);

  public abstract @Nullable Document getCachedDocument(@NotNull VirtualFile file);

  public abstract @Nullable VirtualFile getFile(@NotNull Document document);

  public abstract void saveAllDocuments();

  public abstract void saveDocument(@NotNull Document document);

  public abstract void saveDocumentAsIs(@NotNull Document document);

  public abstract boolean isDocumentUnsaved(@NotNull Document document);

  public abstract boolean isFileModified(@NotNull VirtualFile file);

  public abstract void reloadFromDisk(@NotNull Document document);

  public abstract @NotNull String getLineSeparator(@Nullable VirtualFile file, @Nullable com.intellij.openapi.project.Project project);
}
