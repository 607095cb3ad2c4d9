// Stand-in for the IntelliJ Platform's ActionPopupMenu: a popup menu built from an action group at a place.
package com.intellij.openapi.actionSystem;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ActionPopupMenu {
  private final String place;
  private final ActionGroup group;
  private JComponent targetComponent;

  ActionPopupMenu(@NotNull String place, @NotNull ActionGroup group) {
    this.place = place;
    this.group = group;
  }

  public @NotNull String getPlace() {
    return place;
  }

  public @NotNull ActionGroup getActionGroup() {
    return group;
  }

  public void setTargetComponent(@Nullable JComponent component) {
    targetComponent = component;
  }

  /** The menu, its items made from the group's children as they update in the target's data context. */
  public @NotNull JPopupMenu getComponent() {
    JPopupMenu menu = new JPopupMenu();
    ActionToolbar.fill(menu, group, place, targetComponent);
    return menu;
  }
}
