// Stand-in for the IntelliJ Platform's FileContent: a project file handed to an indexer, with its
// bytes and text.
package com.intellij.util.indexing;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

public final class FileContent {
  private final Project project;
  private final VirtualFile file;
  private final byte[] content;
  private CharSequence text;

  FileContent(@NotNull Project project, @NotNull VirtualFile file, byte @NotNull [] content) {
    this.project = project;
    this.file = file;
    this.content = content;
  }

  public @NotNull Project getProject() {
    return project;
  }

  public @NotNull VirtualFile getFile() {
    return file;
  }

  public @NotNull String getFileName() {
    return file.getName();
  }

  public byte @NotNull [] getContent() {
    return content;
  }

  public @NotNull CharSequence getContentAsText() {
    if (text == null) text = new String(content, StandardCharsets.UTF_8);
    return text;
  }
}
