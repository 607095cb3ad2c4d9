// Stand-in for the IntelliJ Platform's Language: a language by its id ("JAVA", "kotlin", ...).
package com.intellij.lang;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Language {
  private static final Map<String, Language> registered = new ConcurrentHashMap<>();
  private final String id;

  protected Language(@NotNull String id) {
    this.id = id;
    // A taken id is silently overwritten here; the platform's Language throws on it.
    registered.put(id, this);
  }

  public static @Nullable Language findLanguageByID(@Nullable String id) {
    return id == null ? null : registered.get(id);
  }

  public @NotNull String getID() {
    return id;
  }

  public @NotNull String getDisplayName() {
    return id;
  }

  @Override
  public String toString() {
    return "Language: " + id;
  }
}
