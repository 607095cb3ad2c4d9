// Stand-in for the IntelliJ Platform's Document: the text of a file as edited (kept in step with the disk here).
package com.intellij.openapi.editor;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;

import org.jetbrains.annotations.NotNull;

public interface Document extends UserDataHolder {
  default @NotNull String getText() {
    return getImmutableCharSequence().toString();
  }

  default @NotNull String getText(@NotNull TextRange range) {
    return range.substring(getText());
  }

  @NotNull CharSequence getCharsSequence();

  @NotNull CharSequence getImmutableCharSequence();

  default int getTextLength() {
    return getImmutableCharSequence().length();
  }

  int getLineCount();

  int getLineNumber(int offset);

  int getLineStartOffset(int line);

  int getLineEndOffset(int line);

  void insertString(int offset, @NotNull CharSequence s);

  void deleteString(int startOffset, int endOffset);

  void replaceString(int startOffset, int endOffset, @NotNull CharSequence s);

  void setText(@NotNull CharSequence text);

  boolean isWritable();

  void setReadOnly(boolean isReadOnly);

  long getModificationStamp();

  void addDocumentListener(@NotNull com.intellij.openapi.editor.event.DocumentListener listener);
}
