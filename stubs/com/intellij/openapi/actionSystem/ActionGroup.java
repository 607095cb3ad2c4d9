// Stand-in for the IntelliJ Platform's ActionGroup: actions shown together, as a menu or in line.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ActionGroup extends AnAction {
  private boolean popup;

  public ActionGroup() {
  }

  public ActionGroup(@Nullable String text, boolean popup) {
    super(text);
    this.popup = popup;
  }

  public ActionGroup(@Nullable String text, @Nullable String description, @Nullable javax.swing.Icon icon) {
    super(text, description, icon);
  }

  public abstract AnAction @NotNull [] getChildren(@Nullable AnActionEvent e);

  public boolean isPopup() {
    return popup;
  }

  public void setPopup(boolean popup) {
    this.popup = popup;
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
  }
}
