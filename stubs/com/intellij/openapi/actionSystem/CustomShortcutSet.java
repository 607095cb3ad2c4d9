// Stand-in for the IntelliJ Platform's CustomShortcutSet: a fixed list of shortcuts.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;

public final class CustomShortcutSet implements ShortcutSet {
  private final Shortcut[] shortcuts;

  public CustomShortcutSet(Shortcut @NotNull ... shortcuts) {
    this.shortcuts = shortcuts.clone();
  }

  @Override
  public Shortcut @NotNull [] getShortcuts() {
    return shortcuts.clone();
  }
}
