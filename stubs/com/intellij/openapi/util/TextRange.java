// Stand-in for the IntelliJ Platform's TextRange: a range of offsets in a text, end excluded.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;

public class TextRange {
  private final int startOffset;
  private final int endOffset;

  /**
   * No range check is made here; the platform's constructor rejects a negative start or an end
   * before the start.
   */
  public TextRange(int startOffset, int endOffset) {
    this.startOffset = startOffset;
    this.endOffset = endOffset;
  }

  public static @NotNull TextRange create(int startOffset, int endOffset) {
    return new TextRange(startOffset, endOffset);
  }

  public int getStartOffset() {
    return startOffset;
  }

  public int getEndOffset() {
    return endOffset;
  }

  public int getLength() {
    return endOffset - startOffset;
  }

  public boolean contains(int offset) {
    return startOffset <= offset && offset < endOffset;
  }

  public @NotNull String substring(@NotNull String text) {
    return text.substring(startOffset, endOffset);
  }

  public @NotNull CharSequence subSequence(@NotNull CharSequence text) {
    return text.subSequence(getStartOffset(), getEndOffset());
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof TextRange range && range.startOffset == startOffset && range.endOffset == endOffset;
  }

  @Override
  public int hashCode() {
    return startOffset * 31 + endOffset;
  }

  @Override
  public String toString() {
    return "(" + startOffset + "," + endOffset + ")";
  }
}
