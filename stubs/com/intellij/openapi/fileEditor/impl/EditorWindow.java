// Stand-in for the IntelliJ Platform's EditorWindow: a split of the editor area. The host's editor area
// has no splits, so drops name none.
package com.intellij.openapi.fileEditor.impl;

public final class EditorWindow {
  private EditorWindow() {
  }
}
