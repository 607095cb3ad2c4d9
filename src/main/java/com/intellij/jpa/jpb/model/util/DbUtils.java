package com.intellij.jpa.jpb.model.util;

import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.extensions.PluginId;

/**
 * Whether the IDE's own database tools are there.
 */
public final class DbUtils {
  private static final String DATABASE_PLUGIN = "com.intellij.database";

  private DbUtils() {
  }

  /** The Database Tools plug-in is installed and enabled. */
  public static boolean isDatabasePluginEnabled() {
    PluginId id = PluginId.findId(DATABASE_PLUGIN);
    return id != null && PluginManagerCore.isPluginInstalled(id) && !PluginManagerCore.isDisabled(id);
  }
}
