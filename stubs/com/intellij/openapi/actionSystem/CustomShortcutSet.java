// Stand-in for the IntelliJ Platform's CustomShortcutSet: a shortcut set of the given key strokes or shortcuts.
package com.intellij.openapi.actionSystem;

import java.util.Arrays;

import javax.swing.KeyStroke;

import org.jetbrains.annotations.NotNull;

public final class CustomShortcutSet implements ShortcutSet {
  public static final CustomShortcutSet EMPTY = new CustomShortcutSet(new Shortcut[0]);

  private final Shortcut[] shortcuts;

  public CustomShortcutSet(KeyStroke @NotNull ... keyStrokes) {
    this.shortcuts = Arrays.stream(keyStrokes).map(stroke -> new KeyboardShortcut(stroke, null)).toArray(Shortcut[]::new);
  }

  public CustomShortcutSet(Shortcut @NotNull ... shortcuts) {
    this.shortcuts = shortcuts.clone();
  }

  @Override
  public Shortcut @NotNull [] getShortcuts() {
    return shortcuts.clone();
  }

  @Override
  public String toString() {
    return Arrays.toString(shortcuts);
  }
}
