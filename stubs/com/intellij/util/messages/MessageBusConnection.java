// Stand-in for the IntelliJ Platform's MessageBusConnection: the subscriptions of one subscriber.
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;

import org.jetbrains.annotations.NotNull;

public interface MessageBusConnection extends Disposable {
  <L> void subscribe(@NotNull Topic<L> topic, @NotNull L handler);

  void disconnect();
}
