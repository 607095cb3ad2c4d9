// Stand-in for the IntelliJ Platform's DynamicPluginListener: told before a plug-in is unloaded.
package com.intellij.ide.plugins;

import com.intellij.util.messages.Topic;

import org.jetbrains.annotations.NotNull;

public interface DynamicPluginListener {
  Topic<DynamicPluginListener> TOPIC = new Topic<>("DynamicPluginListener", DynamicPluginListener.class);

  default void checkUnloadPlugin(@NotNull IdeaPluginDescriptor pluginDescriptor) throws CannotUnloadPluginException {
  }
}
