// Stand-in for the IntelliJ Platform's PluginId: the id of a plug-in.
package com.intellij.openapi.extensions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PluginId {
  private static final Map<String, PluginId> ids = new ConcurrentHashMap<>();
  private final String idString;

  private PluginId(String idString) {
    this.idString = idString;
  }

  public static @NotNull PluginId getId(@NotNull String idString) {
    return ids.computeIfAbsent(idString, PluginId::new);
  }

  public static @Nullable PluginId findId(String @NotNull ... idStrings) {
    for (String idString : idStrings) {
      PluginId id = ids.get(idString);
      if (id != null) return id;
    }
    return null;
  }

  /** The host's part: the plug-in of that id is no longer installed. */
  public static void unregister(@NotNull String idString) {
    ids.remove(idString);
  }

  public @NotNull String getIdString() {
    return idString;
  }

  @Override
  public String toString() {
    return idString;
  }
}
