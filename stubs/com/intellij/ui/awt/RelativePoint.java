// Stand-in for the IntelliJ Platform's RelativePoint: a point relative to a component.
package com.intellij.ui.awt;

import java.awt.Component;
import java.awt.Point;

import org.jetbrains.annotations.NotNull;

public class RelativePoint {
  private final Component myComponent;
  private final Point myPoint;

  public RelativePoint(@NotNull Component component, @NotNull Point point) {
    myComponent = component;
    myPoint = point;
  }

  public @NotNull Component getComponent() {
    return myComponent;
  }

  public @NotNull Point getPoint() {
    return myPoint;
  }
}
