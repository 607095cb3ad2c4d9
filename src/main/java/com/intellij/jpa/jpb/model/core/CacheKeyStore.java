package com.intellij.jpa.jpb.model.core;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.psi.util.CachedValue;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * The keys of a project's cached values by name: the same name always gives the same key, so values
 * cached under a name built from their arguments are found again.
 */
@Service(Service.Level.PROJECT)
public final class CacheKeyStore {
  private final Map<String, Key<?>> keys = new ConcurrentHashMap<>();

  public static @NotNull CacheKeyStore getInstance(@NotNull Project project) {
    return project.getService(CacheKeyStore.class);
  }

  @SuppressWarnings("unchecked")
  public <T> @NotNull Key<CachedValue<T>> getKey(@NotNull String name) {
    return (Key<CachedValue<T>>)keys.computeIfAbsent(name, Key::create);
  }
}
