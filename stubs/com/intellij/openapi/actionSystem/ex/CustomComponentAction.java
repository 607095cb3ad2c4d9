// Stand-in for the IntelliJ Platform's CustomComponentAction: an action a toolbar shows as its own component.
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.actionSystem.Presentation;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public interface CustomComponentAction {
  @NotNull JComponent createCustomComponent(@NotNull Presentation presentation, @NotNull String place);
}
