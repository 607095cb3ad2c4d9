// Stand-in for the IntelliJ Platform's Key: a typed name of a value kept on a UserDataHolder.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;

public class Key<T> {
  private final String name;

  public Key(@NotNull String name) {
    this.name = name;
  }

  public static <T> @NotNull Key<T> create(@NotNull String name) {
    return new Key<>(name);
  }

  public T get(@org.jetbrains.annotations.Nullable UserDataHolder holder, T defaultValue) {
    T value = holder == null ? null : holder.getUserData(this);
    return value == null ? defaultValue : value;
  }

  @Override
  public String toString() {
    return name;
  }
}
