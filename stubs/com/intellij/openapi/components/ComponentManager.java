// Stand-in for the IntelliJ Platform's ComponentManager: what the application and a project share,
// their services and their message bus.
package com.intellij.openapi.components;

import com.intellij.util.messages.MessageBus;

import org.jetbrains.annotations.NotNull;

public interface ComponentManager {
  <T> T getService(@NotNull Class<T> serviceClass);

  @NotNull MessageBus getMessageBus();

  boolean isDisposed();
}
