// Stand-in for the IntelliJ Platform's IdeaPluginDescriptor: what plugin.xml says of a plug-in.
package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.PluginId;

import org.jetbrains.annotations.NotNull;

public interface IdeaPluginDescriptor {
  @NotNull PluginId getPluginId();

  String getName();

  default boolean isEnabled() {
    return true;
  }
}
