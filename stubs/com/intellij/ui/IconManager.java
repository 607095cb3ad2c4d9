// Stand-in for the IntelliJ Platform's IconManager: loads the plug-in's icon files. They are SVG,
// which Swing cannot draw, so each loaded icon is a blank icon of the platform's 16-pixel size; a
// path that names no resource is an error, as a missing icon file is one.
package com.intellij.ui;

import com.intellij.util.IconUtil;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class IconManager {
  private static final IconManager INSTANCE = new IconManager();

  public static @NotNull IconManager getInstance() {
    return INSTANCE;
  }

  public @NotNull Icon loadRasterizedIcon(@NotNull String path, @NotNull ClassLoader classLoader, int cacheKey, int flags) {
    if (classLoader.getResource(path) == null) throw new IllegalStateException("Icon not found: " + path);
    return IconUtil.blank(16);
  }
}
