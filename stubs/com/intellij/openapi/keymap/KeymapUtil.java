// Stand-in for the IntelliJ Platform's KeymapUtil: the text of an action's first keyboard shortcut.
package com.intellij.openapi.keymap;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.KeyboardShortcut;
import com.intellij.openapi.actionSystem.Shortcut;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import javax.swing.KeyStroke;

import org.jetbrains.annotations.NotNull;

public final class KeymapUtil {
  private KeymapUtil() {
  }

  /** The first keyboard shortcut of the registered action, as text ("Ctrl+Alt+B"); "" when it has none. */
  public static @NotNull String getFirstKeyboardShortcutText(@NotNull String actionId) {
    AnAction action = ActionManager.getInstance().getAction(actionId);
    if (action == null) return "";
    for (Shortcut shortcut : action.getShortcutSet().getShortcuts()) {
      if (shortcut instanceof KeyboardShortcut keyboard) {
        String text = text(keyboard.getFirstKeyStroke());
        KeyStroke second = keyboard.getSecondKeyStroke();
        return second == null ? text : text + ", " + text(second);
      }
    }
    return "";
  }

  private static String text(KeyStroke stroke) {
    String modifiers = InputEvent.getModifiersExText(stroke.getModifiers());
    String key = KeyEvent.getKeyText(stroke.getKeyCode());
    return modifiers.isEmpty() ? key : modifiers + "+" + key;
  }
}
