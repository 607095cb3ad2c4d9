// Part of the stand-in host (no platform counterpart by this name): the FileDocumentManager, one Document per file.
// Documents write to disk when they change, so there is never anything unsaved.
package com.intellij.host.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.testFramework.LightVirtualFile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HostDocuments extends FileDocumentManager {
  private static final HostDocuments INSTANCE = new HostDocuments();
  private final Map<VirtualFile, HostDocument> documents = Collections.synchronizedMap(new WeakHashMap<>());

  public static @NotNull HostDocuments getInstance() {
    return INSTANCE;
  }

  @Override
  public @Nullable HostDocument getDocument(@NotNull VirtualFile file) {
    if (file.isDirectory()) return null;
    HostDocument document = documents.get(file);
    if (document == null) {
      if (!file.isValid()) return null;
      document = new HostDocument(file, read(file));
      documents.put(file, document);
    }
    else {
      // Each lookup of a cached document first re-reads the file if its time or size changed on
      // disk; the platform instead reloads documents on file system events.
      document.refreshFromDisk();
    }
    return document;
  }

  private static String read(VirtualFile file) {
    if (file instanceof LightVirtualFile light) return light.getContent().toString();
    try {
      return new String(file.contentsToByteArray(), StandardCharsets.UTF_8);
    }
    catch (IOException e) {
      return "";
    }
  }

  @Override
  public @Nullable Document getCachedDocument(@NotNull VirtualFile file) {
    return documents.get(file);
  }

  @Override
  public @Nullable VirtualFile getFile(@NotNull Document document) {
    return document instanceof HostDocument hostDocument ? hostDocument.getFile() : null;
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
    if (document instanceof HostDocument hostDocument) hostDocument.refreshFromDisk();
  }

  @Override
  public @NotNull String getLineSeparator(@Nullable VirtualFile file, @Nullable Project project) {
    // Always "\n", whatever separators the file uses, where the platform detects them from the
    // file or the settings.
    return "\n";
  }
}
