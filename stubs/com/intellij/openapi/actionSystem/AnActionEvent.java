// Stand-in for the IntelliJ Platform's AnActionEvent: one invocation of an action, from a place.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

import java.awt.event.InputEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AnActionEvent {
  private final DataContext dataContext;
  private final Presentation presentation;
  private final String place;
  private final @Nullable InputEvent inputEvent;
  private final int modifiers;

  public AnActionEvent(@NotNull DataContext dataContext, @NotNull Presentation presentation, @NotNull String place) {
    this(null, dataContext, place, presentation, ActionManager.getInstance(), 0);
  }

  public AnActionEvent(@Nullable InputEvent inputEvent, @NotNull DataContext dataContext, @NotNull String place,
                       @NotNull Presentation presentation, @NotNull ActionManager actionManager, int modifiers) {
    this.dataContext = dataContext;
    this.presentation = presentation;
    this.place = place;
    this.inputEvent = inputEvent;
    this.modifiers = modifiers;
  }

  /** The mouse or key event that started the action, if any. */
  public @Nullable InputEvent getInputEvent() {
    return inputEvent;
  }

  public @NotNull ActionManager getActionManager() {
    return ActionManager.getInstance();
  }

  public int getModifiers() {
    return modifiers;
  }

  /** An event for an action, with a fresh copy of its template presentation. */
  public static @NotNull AnActionEvent createFromAnAction(@NotNull AnAction action, @NotNull String place, @NotNull DataContext dataContext) {
    return new AnActionEvent(dataContext, action.getTemplatePresentation().clone(), place);
  }

  /** An event for an action started by the given input event (none when null). */
  public static @NotNull AnActionEvent createFromAnAction(@NotNull AnAction action, @Nullable InputEvent inputEvent,
                                                          @NotNull String place, @NotNull DataContext dataContext) {
    return new AnActionEvent(inputEvent, dataContext, place, action.getTemplatePresentation().clone(), ActionManager.getInstance(),
                             inputEvent == null ? 0 : inputEvent.getModifiersEx());
  }

  public <T> @Nullable T getData(@NotNull DataKey<T> key) {
    return dataContext.getData(key);
  }

  public @Nullable Project getProject() {
    return getData(CommonDataKeys.PROJECT);
  }

  public @NotNull DataContext getDataContext() {
    return dataContext;
  }

  public @NotNull Presentation getPresentation() {
    return presentation;
  }

  public @NotNull String getPlace() {
    return place;
  }
}
