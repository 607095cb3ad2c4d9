// Stand-in for the IntelliJ Platform's HighlightInfo: a highlight in a file (from an annotator or an
// inspection) as the highlight filters see it.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.lang.annotation.HighlightSeverity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HighlightInfo {
  private final HighlightSeverity severity;
  private final String description;
  private final int startOffset;
  private final int endOffset;

  public HighlightInfo(@NotNull HighlightSeverity severity, @Nullable String description, int startOffset, int endOffset) {
    this.severity = severity;
    this.description = description;
    this.startOffset = startOffset;
    this.endOffset = endOffset;
  }

  public @NotNull HighlightSeverity getSeverity() {
    return severity;
  }

  public @Nullable String getDescription() {
    return description;
  }

  public int getStartOffset() {
    return startOffset;
  }

  public int getEndOffset() {
    return endOffset;
  }

  @Override
  public String toString() {
    return severity + " [" + startOffset + "," + endOffset + "]: " + description;
  }
}
