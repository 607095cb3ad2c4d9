// Stand-in for the IntelliJ Platform's KeymapManager: gives the active keymap.
package com.intellij.openapi.keymap;

import org.jetbrains.annotations.NotNull;

public final class KeymapManager {
  private static final KeymapManager INSTANCE = new KeymapManager();
  private final Keymap activeKeymap = new Keymap();

  private KeymapManager() {
  }

  public static @NotNull KeymapManager getInstance() {
    return INSTANCE;
  }

  public @NotNull Keymap getActiveKeymap() {
    return activeKeymap;
  }
}
