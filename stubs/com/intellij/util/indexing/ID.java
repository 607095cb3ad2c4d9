// Stand-in for the IntelliJ Platform's ID: the unique name of a file-based index, typed by its
// keys and values. One object per name.
package com.intellij.util.indexing;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public class ID<K, V> {
  private static final Map<String, ID<?, ?>> IDS = new ConcurrentHashMap<>();

  private final String name;

  protected ID(@NotNull String name) {
    this.name = name;
  }

  @SuppressWarnings("unchecked")
  public static @NotNull <K, V> ID<K, V> create(@NotNull String name) {
    return (ID<K, V>)IDS.computeIfAbsent(name, ID::new);
  }

  @Override
  public String toString() {
    return name;
  }
}
