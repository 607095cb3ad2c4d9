// Stand-in for the IntelliJ Platform's EditorSettingsProvider: customizes the editor of an EditorTextField when it is created.
package com.intellij.ui;

import com.intellij.openapi.editor.ex.EditorEx;

import org.jetbrains.annotations.NotNull;

public interface EditorSettingsProvider {
  void customizeSettings(@NotNull EditorEx editor);
}
