// Stand-in for the IntelliJ Platform's PluginException: an error blamed on one plug-in.
package com.intellij.diagnostic;

import com.intellij.openapi.extensions.PluginId;

import org.jetbrains.annotations.Nullable;

public class PluginException extends RuntimeException {
  private final PluginId pluginId;

  public PluginException(String message, Throwable cause, @Nullable PluginId pluginId) {
    super(message, cause);
    this.pluginId = pluginId;
  }

  public @Nullable PluginId getPluginId() {
    return pluginId;
  }
}
