// Stand-in for the IntelliJ Platform's TextAttributesKey: the name of a text style of the colour scheme.
package com.intellij.openapi.editor.colors;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public final class TextAttributesKey {
  private static final Map<String, TextAttributesKey> KEYS = new ConcurrentHashMap<>();

  private final String externalName;

  private TextAttributesKey(String externalName) {
    this.externalName = externalName;
  }

  public static @NotNull TextAttributesKey createTextAttributesKey(@NotNull String externalName) {
    return KEYS.computeIfAbsent(externalName, TextAttributesKey::new);
  }

  public @NotNull String getExternalName() {
    return externalName;
  }

  @Override
  public String toString() {
    return externalName;
  }
}
