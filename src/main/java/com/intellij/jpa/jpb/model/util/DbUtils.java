package com.intellij.jpa.jpb.model.util;

import com.intellij.openapi.extensions.PluginId;

/**
 * Whether the IDE's own database tools are there.
 */
public final class DbUtils {
  private static final String DATABASE_PLUGIN = "com.intellij.database";

  private DbUtils() {
  }

  /** The Database Tools plug-in is installed. */
  public static boolean isDatabasePluginEnabled() {
    return PluginId.findId(DATABASE_PLUGIN) != null;
  }
}
