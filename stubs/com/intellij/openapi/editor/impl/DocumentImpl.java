// Stand-in for the IntelliJ Platform's DocumentImpl: a Document that keeps its text in memory, counts
// its changes (the modification stamp) and tells its DocumentListeners of each change. Documents of
// text fields are made by EditorFactory.createDocument; the documents of files are made the same way.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.UserDataHolderBase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

public class DocumentImpl extends UserDataHolderBase implements Document {
  private final List<DocumentListener> listeners = new CopyOnWriteArrayList<>();
  private String text;
  private long modificationStamp;
  private boolean readOnly;

  public DocumentImpl(@NotNull CharSequence text) {
    this.text = text.toString();
  }

  public void addDocumentListener(@NotNull DocumentListener listener) {
    listeners.add(listener);
  }

  public void addDocumentListener(@NotNull DocumentListener listener, @NotNull Disposable parentDisposable) {
    listeners.add(listener);
    Disposer.register(parentDisposable, () -> listeners.remove(listener));
  }

  public void removeDocumentListener(@NotNull DocumentListener listener) {
    listeners.remove(listener);
  }

  @Override
  public synchronized @NotNull CharSequence getCharsSequence() {
    return text;
  }

  @Override
  public synchronized @NotNull CharSequence getImmutableCharSequence() {
    return text;
  }

  @Override
  public int getLineCount() {
    String current = getText();
    int lines = 1;
    for (int i = 0; i < current.length(); i++) if (current.charAt(i) == '\n') lines++;
    return lines;
  }

  @Override
  public int getLineNumber(int offset) {
    String current = getText();
    int line = 0;
    for (int i = 0; i < Math.min(offset, current.length()); i++) if (current.charAt(i) == '\n') line++;
    return line;
  }

  @Override
  public int getLineStartOffset(int line) {
    String current = getText();
    int offset = 0;
    for (int i = 0; i < line; i++) {
      int end = current.indexOf('\n', offset);
      if (end < 0) throw new IndexOutOfBoundsException("Wrong line: " + line + ". Available lines count: " + getLineCount());
      offset = end + 1;
    }
    return offset;
  }

  @Override
  public int getLineEndOffset(int line) {
    String current = getText();
    int end = current.indexOf('\n', getLineStartOffset(line));
    return end < 0 ? current.length() : end;
  }

  @Override
  public void insertString(int offset, @NotNull CharSequence s) {
    replaceString(offset, offset, s);
  }

  @Override
  public void deleteString(int startOffset, int endOffset) {
    replaceString(startOffset, endOffset, "");
  }

  @Override
  public void replaceString(int startOffset, int endOffset, @NotNull CharSequence s) {
    DocumentEvent event;
    synchronized (this) {
      if (startOffset < 0 || endOffset > text.length() || startOffset > endOffset) {
        throw new IndexOutOfBoundsException("Wrong range [" + startOffset + ", " + endOffset + ") of a text of " + text.length());
      }
      event = new DocumentEvent(this, startOffset, text.substring(startOffset, endOffset), s.toString());
    }
    change(event, () -> text = text.substring(0, startOffset) + s + text.substring(endOffset));
  }

  @Override
  public void setText(@NotNull CharSequence newText) {
    DocumentEvent event;
    synchronized (this) {
      event = new DocumentEvent(this, 0, text, newText.toString());
    }
    change(event, () -> text = newText.toString());
  }

  @Override
  public boolean isWritable() {
    return !readOnly;
  }

  /**
   * Only changes what isWritable answers: edits still go through here, while the IntelliJ
   * Platform's DocumentImpl throws ReadOnlyModificationException for an edit of a read-only
   * document.
   */
  @Override
  public void setReadOnly(boolean isReadOnly) {
    readOnly = isReadOnly;
  }

  @Override
  public synchronized long getModificationStamp() {
    return modificationStamp;
  }

  private void change(DocumentEvent event, Runnable change) {
    for (DocumentListener listener : listeners) listener.beforeDocumentChange(event);
    synchronized (this) {
      change.run();
      // The stamp starts at 0 and grows by one per change here, unlike the IntelliJ Platform,
      // whose stamps come from a global counter.
      modificationStamp++;
    }
    for (DocumentListener listener : listeners) listener.documentChanged(event);
  }

  @Override
  public String toString() {
    return "DocumentImpl[" + getTextLength() + " chars]";
  }
}
