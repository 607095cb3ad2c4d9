// Stand-in for the IntelliJ Platform's ContentManagerEvent: which tab changed, and how (added to or removed from the selection, or the tabs).
package com.intellij.ui.content;

import java.util.EventObject;

import org.jetbrains.annotations.NotNull;

public class ContentManagerEvent extends EventObject {
  public enum ContentOperation { add, remove, undefined }

  private final Content content;
  private final int index;
  private final ContentOperation operation;

  public ContentManagerEvent(Object source, Content content, int index, ContentOperation operation) {
    super(source);
    this.content = content;
    this.index = index;
    this.operation = operation;
  }

  public @NotNull Content getContent() {
    return content;
  }

  public int getIndex() {
    return index;
  }

  public @NotNull ContentOperation getOperation() {
    return operation;
  }
}
