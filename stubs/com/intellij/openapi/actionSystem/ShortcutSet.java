// Stand-in for the IntelliJ Platform's ShortcutSet: the keyboard shortcuts of an action.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;

public interface ShortcutSet {
  Shortcut @NotNull [] getShortcuts();
}
