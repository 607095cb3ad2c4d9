// Stand-in for the IntelliJ Platform's ModuleRootListener: told when a project's roots change (never,
// in the host: its roots are fixed).
package com.intellij.openapi.roots;

import com.intellij.util.messages.Topic;

import org.jetbrains.annotations.NotNull;

public interface ModuleRootListener {
  Topic<ModuleRootListener> TOPIC = new Topic<>("project root changes", ModuleRootListener.class);

  default void beforeRootsChange(@NotNull ModuleRootEvent event) {
  }

  default void rootsChanged(@NotNull ModuleRootEvent event) {
  }
}
