// Stand-in for the IntelliJ Platform's Caret: the one caret of an editor in the host.
package com.intellij.openapi.editor;

import org.jetbrains.annotations.NotNull;

public interface Caret {
  @NotNull Editor getEditor();

  int getOffset();

  void moveToOffset(int offset);

  @NotNull LogicalPosition getLogicalPosition();
}
