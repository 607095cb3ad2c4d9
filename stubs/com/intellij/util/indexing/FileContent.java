// Stand-in for the IntelliJ Platform's FileContent: a project file handed to an indexer, with its
// bytes and text.
package com.intellij.util.indexing;

import com.intellij.openapi.project.Project;

import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

public final class FileContent {
  private final Project project;
  private final byte[] content;
  private CharSequence text;

  FileContent(@NotNull Project project, byte @NotNull [] content) {
    this.project = project;
    this.content = content;
  }

  public @NotNull Project getProject() {
    return project;
  }

  public byte @NotNull [] getContent() {
    return content;
  }

  public @NotNull CharSequence getContentAsText() {
    if (text == null) text = new String(content, StandardCharsets.UTF_8);
    return text;
  }
}
