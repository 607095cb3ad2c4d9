// Stand-in for the IntelliJ Platform's DefaultActionGroup: a group holding a list of actions.
package com.intellij.openapi.actionSystem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DefaultActionGroup extends ActionGroup {
  private final List<AnAction> children = new ArrayList<>();

  public DefaultActionGroup() {
  }

  public DefaultActionGroup(@Nullable String text, boolean popup) {
    super(text, popup);
  }

  public final void add(@NotNull AnAction action) {
    children.add(action);
  }

  public final void add(@NotNull AnAction action, @NotNull Constraints constraints) {
    if (constraints == Constraints.FIRST) children.add(0, action);
    else children.add(action);
  }

  public final void addAll(@NotNull Collection<? extends AnAction> actions) {
    children.addAll(actions);
  }

  public final void addAll(AnAction @NotNull ... actions) {
    addAll(List.of(actions));
  }

  public final void addSeparator() {
    add(Separator.getInstance());
  }

  /** Puts the new action where the old one was; false when the old one is not in the group. */
  public final boolean replaceAction(@NotNull AnAction oldAction, @NotNull AnAction newAction) {
    int index = children.indexOf(oldAction);
    if (index < 0) return false;
    children.set(index, newAction);
    return true;
  }

  public final int getChildrenCount() {
    return children.size();
  }

  /** The group's actions (the host loads every action at once, so there are no stubs of unloaded ones). */
  public final AnAction @NotNull [] getChildActionsOrStubs() {
    return children.toArray(AnAction.EMPTY_ARRAY);
  }

  @Override
  public AnAction @NotNull [] getChildren(@Nullable AnActionEvent e) {
    return children.toArray(AnAction.EMPTY_ARRAY);
  }
}
