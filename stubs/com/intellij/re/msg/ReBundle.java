// Stand-in for the reverse-engineering plug-in's ReBundle: its message texts, by key.
package com.intellij.re.msg;

import java.text.MessageFormat;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class ReBundle {
  private static final Map<String, String> MESSAGES = Map.of(
    "popup.title.reverse.engineering", "Reverse Engineering",
    "dialog.title.attributes.from.db", "Attributes from DB Columns");

  private ReBundle() {
  }

  public static @NotNull String message(@NotNull String key, Object @NotNull ... params) {
    String text = MESSAGES.get(key);
    // Only the two keys above have texts; any other key comes back as itself.
    return text == null ? key : MessageFormat.format(text, params);
  }
}
