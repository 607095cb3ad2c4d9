// Stand-in for the IntelliJ Platform's SpeedSearchUtil: appends a text to a renderer (the platform also highlights the speed-search match).
package com.intellij.ui.speedSearch;

import com.intellij.ui.SimpleColoredComponent;
import com.intellij.ui.SimpleTextAttributes;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public final class SpeedSearchUtil {
  private SpeedSearchUtil() {
  }

  public static void appendFragmentsForSpeedSearch(@NotNull JComponent speedSearchEnabledComponent, @NotNull String text,
                                                   @NotNull SimpleTextAttributes attributes, boolean selected,
                                                   @NotNull SimpleColoredComponent simpleColoredComponent) {
    simpleColoredComponent.append(text, attributes);
  }
}
