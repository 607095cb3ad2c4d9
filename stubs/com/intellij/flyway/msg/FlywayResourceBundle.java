// Stand-in for the Flyway plug-in's FlywayResourceBundle: the texts of that plug-in that this code shows.
package com.intellij.flyway.msg;

import java.text.MessageFormat;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class FlywayResourceBundle {
  private static final Map<String, String> TEXTS = Map.of("show.ddl.action", "Show DDL");

  private FlywayResourceBundle() {
  }

  public static @NotNull String message(@NotNull String key, Object @NotNull ... params) {
    String text = TEXTS.get(key);
    return text == null ? key : MessageFormat.format(text, params);
  }
}
