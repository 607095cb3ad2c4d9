// Stand-in for the IntelliJ Platform's EditorEx: the editor's extended interface, with its drop handler.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorDropHandler;

import org.jetbrains.annotations.Nullable;

public interface EditorEx extends Editor {
  void setDropHandler(@Nullable EditorDropHandler dropHandler);
}
