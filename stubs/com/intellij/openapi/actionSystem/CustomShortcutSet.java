// Stand-in for the IntelliJ Platform's CustomShortcutSet: a shortcut set of the given key strokes.
package com.intellij.openapi.actionSystem;

import java.util.Arrays;
import java.util.List;

import javax.swing.KeyStroke;

import org.jetbrains.annotations.NotNull;

public final class CustomShortcutSet implements ShortcutSet {
  public static final CustomShortcutSet EMPTY = new CustomShortcutSet();

  private final List<KeyStroke> keyStrokes;

  public CustomShortcutSet(KeyStroke @NotNull ... keyStrokes) {
    this.keyStrokes = List.copyOf(Arrays.asList(keyStrokes));
  }

  @Override
  public String toString() {
    return keyStrokes.toString();
  }
}
