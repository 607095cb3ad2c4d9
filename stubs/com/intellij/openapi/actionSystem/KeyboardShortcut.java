// Stand-in for the IntelliJ Platform's KeyboardShortcut: one keystroke, optionally followed by a second.
package com.intellij.openapi.actionSystem;

import javax.swing.KeyStroke;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Unlike the platform class, this stub does not override equals, so equal keystroke pairs compare
 * by identity.
 */
public final class KeyboardShortcut extends Shortcut {
  private final KeyStroke firstKeyStroke;
  private final KeyStroke secondKeyStroke;

  public KeyboardShortcut(@NotNull KeyStroke firstKeyStroke, @Nullable KeyStroke secondKeyStroke) {
    this.firstKeyStroke = firstKeyStroke;
    this.secondKeyStroke = secondKeyStroke;
  }

  public @NotNull KeyStroke getFirstKeyStroke() {
    return firstKeyStroke;
  }

  public @Nullable KeyStroke getSecondKeyStroke() {
    return secondKeyStroke;
  }
}
