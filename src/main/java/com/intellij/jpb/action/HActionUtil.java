/*
 * Static helpers around the platform action system: one runs a registered action by id, the other
 * classifies an event's place through ActionPlace.
 */
package com.intellij.jpb.action;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.ui.playback.commands.ActionCommand;

import java.awt.event.InputEvent;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HActionUtil {

  /**
   * Wrap for {@link ActionManager#tryToExecute(AnAction, InputEvent, java.awt.Component, String, boolean)}
   *
   * @param actionId id of action
   * @param place    place of action
   */
  public static void tryToExecuteAction(@NonNls @NotNull String actionId, @Nullable String place, boolean now) {
    ActionManager manager = ActionManager.getInstance();
    AnAction action = manager.getAction(actionId);
    InputEvent inputEvent = ActionCommand.getInputEvent(actionId);
    // The action is looked up by id and paired with an input event built by ActionCommand for the
    // same id; no source component is supplied, and place and now are passed through unchanged.
    manager.tryToExecute(action, inputEvent, null, place, now);
  }

  public static @NotNull ActionPlace getActionPlace(@NotNull AnActionEvent e) {
    // Callers compare enum constants instead of raw place strings, and an unrecognized or empty
    // place comes back as UNKNOWN, never null.
    return ActionPlace.fromString(e.getPlace());
  }

}
