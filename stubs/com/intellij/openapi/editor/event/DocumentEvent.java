// Stand-in for the IntelliJ Platform's DocumentEvent: one change of a Document's text, the fragment at
// an offset replaced by a new one.
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Document;

import java.util.EventObject;

import org.jetbrains.annotations.NotNull;

public class DocumentEvent extends EventObject {
  private final int offset;
  private final CharSequence oldFragment;
  private final CharSequence newFragment;

  public DocumentEvent(@NotNull Document document, int offset, @NotNull CharSequence oldFragment, @NotNull CharSequence newFragment) {
    super(document);
    this.offset = offset;
    this.oldFragment = oldFragment;
    this.newFragment = newFragment;
  }

  public @NotNull Document getDocument() {
    return (Document)getSource();
  }

  public int getOffset() {
    return offset;
  }

  public @NotNull CharSequence getOldFragment() {
    return oldFragment;
  }

  public @NotNull CharSequence getNewFragment() {
    return newFragment;
  }
}
