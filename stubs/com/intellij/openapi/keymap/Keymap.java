// Stand-in for the IntelliJ Platform's Keymap: the shortcuts of the actions (in the host, each registered action's own set).
package com.intellij.openapi.keymap;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.CustomShortcutSet;
import com.intellij.openapi.actionSystem.Shortcut;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public final class Keymap {
  Keymap() {
  }

  /** Adds the shortcut to the registered action's shortcuts; an unknown action id is ignored. */
  public void addShortcut(@NotNull String actionId, @NotNull Shortcut shortcut) {
    AnAction action = ActionManager.getInstance().getAction(actionId);
    if (action == null) return;
    Shortcut[] old = action.getShortcutSet().getShortcuts();
    Shortcut[] shortcuts = Arrays.copyOf(old, old.length + 1);
    shortcuts[old.length] = shortcut;
    action.setShortcutSet(new CustomShortcutSet(shortcuts));
  }
}
