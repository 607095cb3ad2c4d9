// Stand-in for the IntelliJ Platform's JavaBundle: the texts of the Java plug-in that this code shows.
package com.intellij.java;

import java.text.MessageFormat;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class JavaBundle {
  private static final Map<String, String> TEXTS = Map.of(
    "generate.equals.and.hashcode.already.defined.title", "equals() and hashCode() Already Defined");

  private JavaBundle() {
  }

  public static @NotNull String message(@NotNull String key, Object @NotNull ... params) {
    String text = TEXTS.get(key);
    return text == null ? key : MessageFormat.format(text, params);
  }
}
