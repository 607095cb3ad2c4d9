// Stand-in for the IntelliJ Platform's PluginManagerCore: the installed plug-ins (the host's, see Host) and whether
// they are enabled; the host disables none.
package com.intellij.ide.plugins;

import com.intellij.host.Host;
import com.intellij.openapi.extensions.PluginId;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PluginManagerCore {
  private PluginManagerCore() {
  }

  public static @Nullable IdeaPluginDescriptor getPlugin(@Nullable PluginId id) {
    if (id == null || !isPluginInstalled(id)) return null;
    IdeaPluginDescriptor own = Host.getInstance().getPlugin();
    if (own.getPluginId() == id) return own;
    return new IdeaPluginDescriptor() {
      @Override
      public @NotNull PluginId getPluginId() {
        return id;
      }

      @Override
      public String getName() {
        return id.getIdString();
      }
    };
  }

  public static boolean isPluginInstalled(@NotNull PluginId id) {
    return Host.isPluginInstalled(id.getIdString());
  }

  public static boolean isDisabled(@NotNull PluginId id) {
    return false;
  }
}
