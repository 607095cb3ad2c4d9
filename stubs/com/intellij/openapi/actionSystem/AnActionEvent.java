// Stand-in for the IntelliJ Platform's AnActionEvent: one invocation of an action, from a place.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AnActionEvent {
  private final DataContext dataContext;
  private final Presentation presentation;
  private final String place;

  private final java.awt.event.InputEvent inputEvent;

  public AnActionEvent(@NotNull DataContext dataContext, @NotNull Presentation presentation, @NotNull String place) {
    this(dataContext, presentation, place, null);
  }

  public AnActionEvent(@NotNull DataContext dataContext, @NotNull Presentation presentation, @NotNull String place,
                       @Nullable java.awt.event.InputEvent inputEvent) {
    this.dataContext = dataContext;
    this.presentation = presentation;
    this.place = place;
    this.inputEvent = inputEvent;
  }

  /** The key or mouse event that invoked the action, if any. */
  public @Nullable java.awt.event.InputEvent getInputEvent() {
    return inputEvent;
  }

  /** An event for an action, with a fresh copy of its template presentation. */
  public static @NotNull AnActionEvent createFromAnAction(@NotNull AnAction action, @NotNull String place, @NotNull DataContext dataContext) {
    return new AnActionEvent(dataContext, action.getTemplatePresentation().clone(), place);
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
