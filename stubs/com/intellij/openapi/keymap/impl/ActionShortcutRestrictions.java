// Stand-in for the IntelliJ Platform's ActionShortcutRestrictions: the shortcut restrictions of an action (in the host, none).
package com.intellij.openapi.keymap.impl;

import org.jetbrains.annotations.NotNull;

public final class ActionShortcutRestrictions {
  private static final ActionShortcutRestrictions INSTANCE = new ActionShortcutRestrictions();

  public static @NotNull ActionShortcutRestrictions getInstance() {
    return INSTANCE;
  }

  public @NotNull ShortcutRestrictions getForActionId(@NotNull String actionId) {
    return ShortcutRestrictions.NO_RESTRICTIONS;
  }
}
