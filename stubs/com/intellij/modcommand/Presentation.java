// Stand-in for the IntelliJ Platform's mod-command Presentation: the text of an available action.
package com.intellij.modcommand;

import org.jetbrains.annotations.NotNull;

public record Presentation(@NotNull String name) {
  public static @NotNull Presentation of(@NotNull String name) {
    return new Presentation(name);
  }
}
