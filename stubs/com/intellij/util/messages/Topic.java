// Stand-in for the IntelliJ Platform's message-bus Topic: a named listener interface to publish on.
package com.intellij.util.messages;

import org.jetbrains.annotations.NotNull;

/**
 * This stub has no broadcast direction, unlike the platform's Topic, so every topic here reaches
 * child buses.
 */
public class Topic<L> {
  private final String displayName;
  private final Class<L> listenerClass;

  public Topic(@NotNull String displayName, @NotNull Class<L> listenerClass) {
    this.displayName = displayName;
    this.listenerClass = listenerClass;
  }

  public Topic(@NotNull Class<L> listenerClass) {
    this(listenerClass.getSimpleName(), listenerClass);
  }

  public static <L> Topic<L> create(@NotNull String displayName, @NotNull Class<L> listenerClass) {
    return new Topic<>(displayName, listenerClass);
  }

  public String getDisplayName() {
    return displayName;
  }

  public Class<L> getListenerClass() {
    return listenerClass;
  }

  @Override
  public String toString() {
    return displayName;
  }
}
