// Part of the stand-in host (no platform counterpart by this name): the Document of a file. A document of a file
// on disk writes every change to the disk at once, and takes in changes made to the disk by others when asked.
package com.intellij.host.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.UserDataHolderBase;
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

public final class HostDocument extends UserDataHolderBase implements Document {
  private static final AtomicLong STAMPS = new AtomicLong();

  private final VirtualFile file;
  private String text;
  private long stamp = STAMPS.incrementAndGet();
  private boolean writable = true;
  private long diskModified = -1;
  private long diskSize = -1;
  private final List<Runnable> listeners = new CopyOnWriteArrayList<>();

  HostDocument(@Nullable VirtualFile file, @NotNull String text) {
    this.file = file;
    this.text = text;
    rememberDisk();
  }

  public @Nullable VirtualFile getFile() {
    return file;
  }

  /** The stamp of the latest text of any document: it grows with every change (see PsiModificationTracker). */
  public static long getLastModificationStamp() {
    return STAMPS.get();
  }

  /** Whether this document is the text of a file on disk. */
  public boolean isPhysical() {
    return file != null && !(file instanceof LightVirtualFile);
  }

  /** Runs the action after each change of the text. */
  public void addChangeListener(@NotNull Runnable listener) {
    listeners.add(listener);
  }

  @Override
  public @NotNull String getText() {
    return text;
  }

  @Override
  public @NotNull CharSequence getCharsSequence() {
    return text;
  }

  @Override
  public @NotNull CharSequence getImmutableCharSequence() {
    return text;
  }

  @Override
  public int getLineCount() {
    int count = 1;
    for (int i = 0; i < text.length(); i++) if (text.charAt(i) == '\n') count++;
    return count;
  }

  @Override
  public int getLineNumber(int offset) {
    int line = 0;
    for (int i = 0; i < Math.min(offset, text.length()); i++) if (text.charAt(i) == '\n') line++;
    return line;
  }

  @Override
  public int getLineStartOffset(int line) {
    int offset = 0;
    for (int i = 0; i < line; i++) {
      int next = text.indexOf('\n', offset);
      if (next < 0) return text.length();
      offset = next + 1;
    }
    return offset;
  }

  @Override
  public int getLineEndOffset(int line) {
    int start = getLineStartOffset(line);
    int end = text.indexOf('\n', start);
    return end < 0 ? text.length() : end;
  }

  @Override
  public void insertString(int offset, @NotNull CharSequence s) {
    change(text.substring(0, offset) + s + text.substring(offset));
  }

  @Override
  public void deleteString(int startOffset, int endOffset) {
    change(text.substring(0, startOffset) + text.substring(endOffset));
  }

  @Override
  public void replaceString(int startOffset, int endOffset, @NotNull CharSequence s) {
    change(text.substring(0, startOffset) + s + text.substring(endOffset));
  }

  @Override
  public void setText(@NotNull CharSequence newText) {
    change(newText.toString());
  }

  @Override
  public boolean isWritable() {
    return writable;
  }

  @Override
  public void setReadOnly(boolean isReadOnly) {
    writable = !isReadOnly;
  }

  @Override
  public long getModificationStamp() {
    return stamp;
  }

  /** Replaces the text, writes it to disk (for a file on disk) and tells the listeners. */
  public void change(@NotNull String newText) {
    if (newText.equals(text)) return;
    text = newText;
    stamp = STAMPS.incrementAndGet();
    if (isPhysical()) {
      try {
        Files.writeString(file.toNioPath(), newText, StandardCharsets.UTF_8);
      }
      catch (IOException e) {
        throw new UncheckedIOException(e);
      }
      rememberDisk();
    }
    else if (file instanceof LightVirtualFile light) {
      light.setBinaryContent(newText.getBytes(StandardCharsets.UTF_8));
    }
    for (Runnable listener : listeners) listener.run();
  }

  /** Takes in the file's text from disk if someone else changed it there. */
  public void refreshFromDisk() {
    if (!isPhysical()) return;
    Path path = file.toNioPath();
    try {
      if (!Files.isRegularFile(path)) return;
      long modified = Files.getLastModifiedTime(path).toMillis();
      long size = Files.size(path);
      if (modified == diskModified && size == diskSize) return;
      String onDisk = Files.readString(path, StandardCharsets.UTF_8);
      diskModified = modified;
      diskSize = size;
      if (!onDisk.equals(text)) {
        text = onDisk;
        stamp = STAMPS.incrementAndGet();
        for (Runnable listener : listeners) listener.run();
      }
    }
    catch (IOException e) {
      // keep the text we have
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
