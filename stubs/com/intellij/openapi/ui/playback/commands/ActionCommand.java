// Stand-in for the IntelliJ Platform's ActionCommand (UI playback): the input event an action id is run with; none here.
package com.intellij.openapi.ui.playback.commands;

import java.awt.event.InputEvent;

import org.jetbrains.annotations.Nullable;

public final class ActionCommand {
  private ActionCommand() {
  }

  public static @Nullable InputEvent getInputEvent(@Nullable String actionName) {
    return null;
  }
}
