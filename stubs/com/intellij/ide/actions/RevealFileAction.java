// Stand-in for the IntelliJ Platform's RevealFileAction: shows a file in the system's file manager.
package com.intellij.ide.actions;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class RevealFileAction {
  private RevealFileAction() {
  }

  public static void openFile(@NotNull File file) {
    if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) return;
    try {
      Desktop.getDesktop().open(file);
    }
    catch (IOException ignored) {
      // nothing to show
    }
  }
}
