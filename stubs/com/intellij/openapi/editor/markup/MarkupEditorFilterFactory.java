// Stand-in for the IntelliJ Platform's MarkupEditorFilterFactory: the usual editor filters. The host has
// no diff editors, so "not in a diff" lets every editor show the marker.
package com.intellij.openapi.editor.markup;

import org.jetbrains.annotations.NotNull;

public final class MarkupEditorFilterFactory {
  private MarkupEditorFilterFactory() {
  }

  public static @NotNull MarkupEditorFilter createIsNotDiffFilter() {
    return editor -> true;
  }
}
