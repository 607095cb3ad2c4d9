// Stand-in for the IntelliJ Platform's ToolWindowManagerListener: told when a project's tool windows change or one is shown.
package com.intellij.openapi.wm.ex;

import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.util.messages.Topic;

import org.jetbrains.annotations.NotNull;

public interface ToolWindowManagerListener {
  Topic<ToolWindowManagerListener> TOPIC = new Topic<>("tool window events", ToolWindowManagerListener.class);

  default void stateChanged(@NotNull ToolWindowManager toolWindowManager) {
  }

  default void toolWindowShown(@NotNull ToolWindow toolWindow) {
  }
}
