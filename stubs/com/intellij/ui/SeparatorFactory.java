// Stand-in for the IntelliJ Platform's SeparatorFactory: a titled separator for a form.
package com.intellij.ui;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SeparatorFactory {
  private SeparatorFactory() {
  }

  public static @NotNull TitledSeparator createSeparator(@NotNull String text, @Nullable JComponent labelFor) {
    return new TitledSeparator(text);
  }
}
