// Part of the stand-in host (no platform counterpart by this name): the Document of a file (a DocumentImpl, so
// editors and text fields follow it). A document of a file on disk writes every change to the disk at once, and
// takes in changes made to the disk by others when asked.
package com.intellij.host.psi;

import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.testFramework.LightVirtualFile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HostDocument extends DocumentImpl {
  private static final AtomicLong STAMPS = new AtomicLong();

  private final VirtualFile file;
  private long diskModified = -1;
  private long diskSize = -1;
  private boolean loading;
  private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
  private final Object disk = new Object();

  HostDocument(@Nullable VirtualFile file, @NotNull String text) {
    super(text);
    this.file = file;
    rememberDisk();
    addDocumentListener(new DocumentListener() {
      @Override
      public void documentChanged(@NotNull DocumentEvent event) {
        changed();
      }
    });
  }

  /** The stamp of the latest text of any document: it grows with every change (see PsiModificationTracker). */
  public static long getLastModificationStamp() {
    return STAMPS.get();
  }

  public @Nullable VirtualFile getFile() {
    return file;
  }

  /** Whether this document is the text of a file on disk. */
  public boolean isPhysical() {
    return file != null && !(file instanceof LightVirtualFile);
  }

  /** Runs the action after each change of the text. */
  public void addChangeListener(@NotNull Runnable listener) {
    listeners.add(listener);
  }

  private void changed() {
    STAMPS.incrementAndGet();
    if (!loading) {
      String text = getText();
      if (isPhysical()) {
        // a refresh on another thread never reads the file while it is written (it would take in a part of it)
        synchronized (disk) {
          try {
            Files.writeString(file.toNioPath(), text, StandardCharsets.UTF_8);
          }
          catch (IOException e) {
            throw new UncheckedIOException(e);
          }
          rememberDisk();
        }
      }
      else if (file instanceof LightVirtualFile light) {
        light.setBinaryContent(text.getBytes(StandardCharsets.UTF_8));
      }
    }
    for (Runnable listener : listeners) listener.run();
  }

  /** Replaces the text by the new one, as one replacement of the part that differs (so editors keep their place). */
  public void change(@NotNull String newText) {
    String text = getText();
    if (newText.equals(text)) return;
    int prefix = 0;
    int max = Math.min(text.length(), newText.length());
    while (prefix < max && text.charAt(prefix) == newText.charAt(prefix)) prefix++;
    int suffix = 0;
    while (suffix < max - prefix && text.charAt(text.length() - 1 - suffix) == newText.charAt(newText.length() - 1 - suffix)) suffix++;
    replaceString(prefix, text.length() - suffix, newText.substring(prefix, newText.length() - suffix));
  }

  /** Takes in the file's text from disk if someone else changed it there. */
  public void refreshFromDisk() {
    if (!isPhysical()) return;
    Path path = file.toNioPath();
    String onDisk;
    synchronized (disk) {
      try {
        if (!Files.isRegularFile(path)) return;
        long modified = Files.getLastModifiedTime(path).toMillis();
        long size = Files.size(path);
        if (modified == diskModified && size == diskSize) return;
        onDisk = Files.readString(path, StandardCharsets.UTF_8);
        diskModified = modified;
        diskSize = size;
      }
      catch (IOException e) {
        return; // keep the text we have
      }
    }
    loading = true;
    try {
      change(onDisk);
    }
    finally {
      loading = false;
    }
  }

  private void rememberDisk() {
    if (!isPhysical()) return;
    try {
      Path path = file.toNioPath();
      diskModified = Files.getLastModifiedTime(path).toMillis();
      diskSize = Files.size(path);
    }
    catch (IOException e) {
      diskModified = -1;
    }
  }

  @Override
  public String toString() {
    return "Document(" + (file == null ? "" : file.getName()) + ")";
  }
}
