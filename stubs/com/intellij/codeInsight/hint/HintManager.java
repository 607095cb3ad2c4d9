// Stand-in for the IntelliJ Platform's HintManager: short messages shown at the caret. The host prints them
// and keeps the last one.
package com.intellij.codeInsight.hint;

import com.intellij.openapi.editor.Editor;

import org.jetbrains.annotations.NotNull;

public class HintManager {
  private static final HintManager INSTANCE = new HintManager();
  private volatile String lastHint;

  public static @NotNull HintManager getInstance() {
    return INSTANCE;
  }

  public void showErrorHint(@NotNull Editor editor, @NotNull String text) {
    lastHint = text;
    System.err.println("Hint: " + text);
  }

  public void showInformationHint(@NotNull Editor editor, @NotNull String text) {
    lastHint = text;
    System.out.println("Hint: " + text);
  }

  /** The text of the last hint shown. */
  public String getLastHint() {
    return lastHint;
  }
}
