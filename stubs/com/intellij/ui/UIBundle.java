// Stand-in for the IntelliJ Platform's UIBundle: the platform's UI texts the plug-in reuses.
package com.intellij.ui;

import java.text.MessageFormat;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class UIBundle {
  /**
   * Only these two keys exist in this stub, so any other key throws.
   */
  private static final Map<String, String> TEXTS = Map.of(
    "tree.view.collapse.all.action.name", "Collapse All",
    "configurable.reset.action.description", "Reset");

  private UIBundle() {
  }

  public static @NotNull String message(@NotNull String key, Object @NotNull ... params) {
    String text = TEXTS.get(key);
    if (text == null) throw new IllegalArgumentException("No UI text for " + key);
    return params.length == 0 ? text : MessageFormat.format(text, params);
  }
}
