// Stand-in for the IntelliJ Platform's Balloon: a message shown over a component.
package com.intellij.openapi.ui.popup;

import java.awt.Component;

import org.jetbrains.annotations.NotNull;

public interface Balloon {
  void showInCenterOf(@NotNull Component component);

  void hide();
}
