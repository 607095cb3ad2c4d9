// Stand-in for the IntelliJ Platform's MarkupEditorFilter: which editors show a marker.
package com.intellij.openapi.editor.markup;

import com.intellij.openapi.editor.Editor;

import org.jetbrains.annotations.NotNull;

public interface MarkupEditorFilter {
  boolean isAvailableIn(@NotNull Editor editor);
}
