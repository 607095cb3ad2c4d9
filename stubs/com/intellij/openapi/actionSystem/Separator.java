// Stand-in for the IntelliJ Platform's Separator: a line between actions.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;

public final class Separator extends AnAction {
  private static final Separator INSTANCE = new Separator();

  public static @NotNull Separator getInstance() {
    return INSTANCE;
  }

  public static @NotNull Separator create() {
    return INSTANCE;
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
  }
}
