// Stand-in for the IntelliJ Platform's ShortcutRestrictions: which kinds of shortcut an action may get.
package com.intellij.openapi.keymap.impl;

public final class ShortcutRestrictions {
  public static final ShortcutRestrictions NO_RESTRICTIONS = new ShortcutRestrictions(true);

  public final boolean allowKeyboardShortcut;

  public ShortcutRestrictions(boolean allowKeyboardShortcut) {
    this.allowKeyboardShortcut = allowKeyboardShortcut;
  }
}
