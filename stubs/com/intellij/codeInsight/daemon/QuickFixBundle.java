// Stand-in for the IntelliJ Platform's QuickFixBundle: the platform's texts of quick fixes that this
// plug-in reuses.
package com.intellij.codeInsight.daemon;

import java.text.MessageFormat;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class QuickFixBundle {
  private static final Map<String, String> MESSAGES = Map.of(
    "create.class.from.usage.family", "Create class from usage");

  private QuickFixBundle() {
  }

  public static @NotNull String message(@NotNull String key, Object @NotNull ... params) {
    String pattern = MESSAGES.get(key);
    if (pattern == null) return key;
    return params.length == 0 ? pattern : MessageFormat.format(pattern, params);
  }
}
